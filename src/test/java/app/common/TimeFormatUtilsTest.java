package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The goods count-down text rests on splitting seconds into days, hours, minutes and seconds. */
public class TimeFormatUtilsTest {

    @Test
    public void countdownSplitsSecondsIntoDaysAndPaddedTime() {
        assertEquals("仅剩1天01:01:01", TimeFormatUtils.formatCountdownShort(90061));
        assertEquals("剩0天 00时00分59秒", TimeFormatUtils.formatCountdownLong(59));
        assertEquals("剩2天 23:59:59", TimeFormatUtils.formatCountdownCompact(3 * 86400 - 1));
    }
}

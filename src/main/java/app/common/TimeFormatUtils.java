/*
 * Formats dates and countdowns as display strings. Each date method creates its own
 * SimpleDateFormat on every call, so no formatter is shared between threads, and all of them use
 * the device's default time zone. The three countdown methods split a count of seconds the same
 * way and differ only in the text around the fields.
 */
package app.common;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/***时间格式转化**/
@SuppressLint("SimpleDateFormat")
public class TimeFormatUtils {

    /**
     * 月-日 小时：分钟
     */
    public static final String DATE_FORMAT_MONTH_DAY_TIME = "M 月 d 日 H:mm";
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//yyyy-MM-dd HH:mm:ss
        return simpleDateFormat.format(new Date());
    }

    /**
     * 格式化展现倒计时  仅剩x天xx：xx：xx
     * @param time 剩余秒数
     */
    public static String formatCountdownShort(int time) {
        DecimalFormat nf = new DecimalFormat("00");
        // Splits the seconds into days, hours, minutes and seconds. For 90061, ss is 1, there are
        // 1501 minutes, mm is 1, there are 25 hours, hh is 1 and days is 1, so the result is
        // 仅剩1天01:01:01. The "00" pattern pads hours, minutes and seconds to two digits, but days
        // are not padded.
        int ss = time % 60;
        int totalMinutes = (time - ss) / 60;
        int mm = totalMinutes % 60;
        int totalHours = (totalMinutes - mm) / 60;
        int hh = totalHours % 24;
        int days = (totalHours - hh) / 24;
        return "仅剩" + days + "天" + nf.format(hh) + ":" + nf.format(mm) + ":"
                + nf.format(ss) + "";
    }

    /**
     * 格式化展现倒计时  剩x天 xx时xx分xx秒
     * @param time 剩余秒数
     */
    public static String formatCountdownLong(int time) {
        DecimalFormat nf = new DecimalFormat("00");
        int ss = time % 60;
        int totalMinutes = (time - ss) / 60;
        int mm = totalMinutes % 60;
        int totalHours = (totalMinutes - mm) / 60;
        int hh = totalHours % 24;
        int days = (totalHours - hh) / 24;
        return "剩" + days + "天 " + nf.format(hh) + "时" + nf.format(mm) + "分"
                + nf.format(ss) + "秒";
    }

    /**
     * 格式化展现倒计时  剩x天 xx:xx:xx
     * @param time 剩余秒数
     */
    public static String formatCountdownCompact(int time) {
        DecimalFormat nf = new DecimalFormat("00");
        int ss = time % 60;
        int totalMinutes = (time - ss) / 60;
        int mm = totalMinutes % 60;
        int totalHours = (totalMinutes - mm) / 60;
        int hh = totalHours % 24;
        int days = (totalHours - hh) / 24;
        return "剩" + days + "天 " + nf.format(hh) + ":" + nf.format(mm) + ":"
                + nf.format(ss);
    }


    /**
     * 判断时间戳对应的年月日是否同一天
     *
     * @param timestamp1 单位毫秒
     * @param timestamp2 单位毫秒
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Compares local calendar dates as text, not 24-hour spans, so 23:59 and 00:01 on the next
        // day count as different days.
        return sdf.format(new Date(timestamp1)).equals(sdf.format(new Date(timestamp2)));

    }

    /**
     * 格式化时间戳
     *
     * @param timestamp 单位秒
     * @param format    时间格式   如:“yyyy年MM月dd日”
     */
    public static String formatTimestamp(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // This timestamp is in seconds, unlike the milliseconds taken by isSameDay, so it is
        // multiplied by 1000 before it is passed to Date.
        return sdf.format(new Date(timestamp * 1000));
    }

}

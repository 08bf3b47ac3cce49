/*
 * Adds a signature to request parameters: an MD5 of the parameters joined in their iteration
 * order.
 */
package app.common;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数签名
 */
public class ParamUtil {

    /**
     * A copy of the form parameters in their order, plus "sign": the MD5 hex of "k=v&k=v…".
     */
    public static Map<String, String> signParams(Map<String, String> params) {
        // The copy keeps params' order only if params is itself ordered.
        Map<String, String> signed = new LinkedHashMap<String, String>(params);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // "%032x" pads with zeros, so a digest whose first byte is zero still gives 32 hex
            // digits. Parameters {a=1, b=2} sign the text "a=1&b=2".
            signed.put("sign", String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return signed;
    }
}

/*
 * Small string helpers for URL encoding and null-or-empty checks.
 */
package app.helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import logcenter.Log2;
import logging.Logger;

public class UrlUtil {
    public static Logger logger = Logger.create(UrlUtil.class.getName());

    public static String urlEncode(String data) {
        try {
            // URLEncoder turns spaces into '+' and a literal '+' into "%2B", so the replace only
            // affects spaces: "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(data, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            Log2.channel.logException(logger.tag, e);
            // The fallback uses the platform default charset and keeps '+' for spaces.
            return URLEncoder.encode(data);
        }
    }

    public static boolean isEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }
}

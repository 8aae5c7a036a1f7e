package base.lib.common.core.charset;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL-encoded text back to plain text.
 */
public final class CharsetUtils {
    private CharsetUtils() {
    }

    /**
     * "%23FF000000" in UTF-8 gives "#FF000000". Throws for a charset the system lacks; malformed
     * escapes ("%G1") give IllegalArgumentException.
     */
    public static String decode(String text, String charset) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, charset);
    }
}

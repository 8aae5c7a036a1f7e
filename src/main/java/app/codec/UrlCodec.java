package app.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encoding of query values (ReportUtils.urlEncode).
 */
public final class UrlCodec {

    public static final UrlCodec instance = new UrlCodec();

    private UrlCodec() {
    }

    /** As application/x-www-form-urlencoded: "a b&c" gives "a+b%26c". */
    public String encode(String text, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset);
    }
}

package app.util;

import com.xl.oversea.ad.common.util.DigestUtils;

/**
 * Texts the ad code stores in string fields: flags as "1"/"0" and a material URL as its key.
 */
public final class AdTextUtil {

    private AdTextUtil() {
    }

    public static String toText(boolean flag) {
        return flag ? "1" : "0";
    }

    /**
     * The key a material (image or video) is cached under: the md5 of its URL; null for none.
     */
    public static String convert(String materialUrl) {
        if (materialUrl == null || materialUrl.isEmpty()) {
            return null;
        }
        return DigestUtils.md5(materialUrl);
    }
}

/*
 * Declares the ad format codes as two-digit strings, plus "-1" for no format, and maps each code
 * to a short alias in ALIAS_MAP.
 */
package com.xl.oversea.ad.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：广告的原始类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdOriginalType {
    /**
     * 原生广告
     */
    String NATIVE = "01";
    /**
     * 横幅广告
     */
    String BANNER = "07";
    /**
     * 插屏广告
     */
    String INTERSTITIAL = "03";
    /**
     * 互动广告
     */
    String INTERACTION = "02";
    /**
     * 激励广告
     */
    String REWARD = "04";
    /**
     * 没有类型广告的声明
     */
    String NULL = "-1";
    /**
     * 广告类型到别名的映射
     */
    Map<String, String> ALIAS_MAP = new HashMap<String, String>() {
        {
            // Keys must match the code text exactly: REWARD is "04", so get("04") returns "r"
            // while get("4") returns null.
            put(NATIVE, "n");
            put(INTERACTION, "ia");
            put(INTERSTITIAL, "i");
            put(REWARD, "r");
            put(BANNER, "b");
            put(NULL, "null");
        }
    };
}

/*
 * Declares the ad channel identifiers as zero-padded string codes, plus two lookup tables that map
 * each code to a short alias and to a longer platform alias. The fields of an annotation type are
 * implicitly public static final, so both maps are built once, when the type is first initialized,
 * and every caller shares them.
 */
package com.xl.oversea.ad.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：广告的渠道的枚举值和类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdChannelEnum {
    /**
     * 自有的平台
     */
    String OWN = "001";//自有的广告平台
    /**
     * Mtg 的平台
     */
    String MTG = "002";
    /**
     * admob 的平台
     *
     */
    String ADMOB = "003";
    /**
     * adtiming的平台
     *
     */
    String ADTIMING = "004";
    /**
     * leomaster的平台
     *
     */
    String LEOMASTER = "005";
    /**
     * hillsmobi平台
     *
     */
    String HILLSMOBI = "006";
    /**
     * gmobi的平台
     *
     */
    String GMOBI = "007";
    /**
     * Kika的平台
     *
     */
    String KIKA = "008";
    /**
     * inmobi的平台
     *
     */
    String INMOBI = "009";
    /**
     * Batmobi 的平台
     *
     */
    String BATMOBI = "010";
    /**
     * facebook的平台
     *
     */
    String FACEBOOK = "011";
    /**
     * mobring 的平台
     */
    String MOBRING = "013";
    /**
     * Solo 的平台
     */
    String SOLO = "015";
    /**
     * baidubear 的平台
     */
    String BAIDUBEAR = "016";
    /**
     * 小米平台
     */
    String MI = "019";
    /**
     * 默认的兜底的平台
     *
     */
    String DEFAULT = "999";
    /**
     * API 的平台
     */
    String API = "1000";

    /**
     * 渠道标识到短别名的映射
     */
    Map<String, String> SHORT_ALIAS_MAP = new HashMap<String, String>() {
        {
            // The map is built by an anonymous HashMap subclass whose initializer block runs these
            // puts. Keys are the code strings themselves, so a lookup needs the exact text, for
            // example "003" rather than "3", and an unlisted code returns null from get. Every
            // channel constant above has an entry here and in ALIAS_MAP.
            put(OWN, "own");
            put(MTG, "mtg");
            put(ADMOB, "ab");
            put(ADTIMING, "adt");
            put(LEOMASTER, "leo");
            put(HILLSMOBI, "hillsmobi");
            put(GMOBI, "gmobi");
            put(KIKA, "kika");
            put(INMOBI, "ib");
            put(BATMOBI, "batmobi");
            put(FACEBOOK, "fb");
            put(MI, "xm");
            put(SOLO, "solo");
            put(BAIDUBEAR, "bb");
            put(DEFAULT, "default");
            put(API, "api");
            put(MOBRING, "mobring");
        }
    };
    /**
     * 渠道标识到平台别名的映射
     */
    Map<String, String> ALIAS_MAP = new HashMap<String, String>() {
        {
            // The reference is final but the HashMap itself is mutable, so a put or remove by any
            // caller changes the table for all other callers.
            put(OWN, "own");
            put(MTG, "mintegral");
            put(ADMOB, "admob");
            put(ADTIMING, "adtiming");
            put(LEOMASTER, "leomaster");
            put(HILLSMOBI, "hillsmobi");
            put(GMOBI, "gmobi");
            put(KIKA, "kika");
            put(INMOBI, "inmobi");
            put(BATMOBI, "batmobi");
            put(FACEBOOK, "facebook");
            put(MOBRING, "mobring");
            put(SOLO, "solo");
            put(BAIDUBEAR, "baidubear");
            put(DEFAULT, "defaultAd");
            put(API, "api");
            put(MI, "xiaomi");
        }
    };
}

/*
 * Each constant joins a channel code and a type code with an underscore, the same string that
 * toCusAdType in AdUtil builds from a resource's channel and ad_type. The keys of ALIAS_MAP double
 * as the list of known combinations, so a built string missing from it becomes "" in a show chain.
 */
package com.xl.oversea.ad.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：渠道与广告类型组成的广告类型（cusAdType，"渠道_类型"）的声明；渲染模式的布局映射以它为键
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdTypeEnum {

    /**
     * The type suffix is shared across channels: _01 native, _02 interaction, _03 interstitial,
     * _04 reward, _07 banner, as the constant names show.
     */
    String OWN_NATIVE = "001_01";
    String OWN_INTERACTION = "001_02";
    String OWN_INTERSTITIAL = "001_03";
    String OWN_REWARD = "001_04";
    String OWN_BANNER = "001_07";

    String MTG_NATIVE = "002_01";
    String MTG_APP_WALL = "002_02";
    String MTG_INTERSTITIAL = "002_03";
    String MTG_REWARD = "002_04";

    String ADT_INTERACTION = "004_02";
    String ADT_INTERSTITIAL = "004_03";
    String ADT_REWARD = "004_04";

    String LEO_NATIVE = "005_01";
    String LEO_INTERSTITIAL = "005_03";
    String LEO_REWARD = "005_04";

    String INMOBI_BANNER = "009_07";

    String FB_NATIVE = "011_01";
    String FB_INTERSTITIAL = "011_03";

    String MI_INTERSTITIAL = "019_03";
    String MI_REWARD = "019_04";

    String DEFAULT_NATIVE = "999_01";
    String DEFAULT_INTERACTION = "999_02";
    String DEFAULT_INTERSTITIAL = "999_03";
    String DEFAULT_REWARD = "999_04";
    String DEFAULT_BANNER = "999_07";

    /**
     * 广告类型到别名（渠道短别名_类型别名）的映射
     */
    Map<String, String> ALIAS_MAP = new HashMap<String, String>() {
        {
            // getCusAdTypeAlias looks types up here; for example, "011_03" gives "fb_i", and a key
            // not in this map comes back unchanged.
            put(OWN_NATIVE, "own_n");
            put(OWN_INTERACTION, "own_ia");
            put(OWN_INTERSTITIAL, "own_i");
            put(OWN_REWARD, "own_r");
            put(OWN_BANNER, "own_b");
            put(MTG_NATIVE, "mtg_n");
            // The app wall carries the interaction suffix, so its alias ends in _ia like the
            // interaction types.
            put(MTG_APP_WALL, "mtg_ia");
            put(MTG_INTERSTITIAL, "mtg_i");
            put(MTG_REWARD, "mtg_r");
            put(ADT_INTERACTION, "adt_ia");
            put(ADT_INTERSTITIAL, "adt_i");
            put(ADT_REWARD, "adt_r");
            put(LEO_NATIVE, "leo_n");
            put(LEO_INTERSTITIAL, "leo_i");
            put(LEO_REWARD, "leo_r");
            put(INMOBI_BANNER, "ib_b");
            put(FB_NATIVE, "fb_n");
            put(FB_INTERSTITIAL, "fb_i");
            put(MI_INTERSTITIAL, "xm_i");
            put(MI_REWARD, "xm_r");
            put(DEFAULT_NATIVE, "default_n");
            put(DEFAULT_INTERACTION, "default_ia");
            put(DEFAULT_INTERSTITIAL, "default_i");
            put(DEFAULT_REWARD, "default_r");
            put(DEFAULT_BANNER, "default_b");
        }
    };
}

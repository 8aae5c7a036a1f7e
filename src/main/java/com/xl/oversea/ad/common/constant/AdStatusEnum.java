/*
 * Defines the ad load states as ints offset from INIT and gives each one a name in ALIAS_MAP.
 */
package com.xl.oversea.ad.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：对不一样的保存下来的广告对象进行declare,声明,使得可以对其状态进行声明
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdStatusEnum {

    /**
     * Every state is computed from INIT, so the values are 99 for INIT, 98 for ING, 100 for
     * SUCCESS, 97 for FAILURE and 96 for CACHE_INVALIDATE, all distinct. Changing INIT shifts them
     * all together.
     */
    int INIT = 99;//加载的初始化的状态
    int ING = INIT - 1;//正在加载中
    int SUCCESS = INIT + 1;//加载的成功状态
    int FAILURE = INIT - 2;//加载失败的状态
    int CACHE_INVALIDATE = INIT - 3;//加载数据的的缓存的集合的过期的广告对象

    /**
     * 加载状态到别名的映射
     */
    Map<Integer, String> ALIAS_MAP = new HashMap<Integer, String>() {
        {
            put(INIT, "load_status_init");
            put(ING, "load_status_ing");
            put(SUCCESS, "load_status_success");
            put(FAILURE, "load_status_failure");
            put(CACHE_INVALIDATE, "load_status_cache_invalidate");
        }
    };
}

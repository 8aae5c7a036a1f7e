package com.xl.oversea.ad.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：请求的pv的数据统计的通道的声明
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdPvModeEnum {

    /**
     * 在config列表进行请求时的pv上报
     */

    String CONFIG_MODE = "config_mode";
    /**
     * 广告对象在show的时候的pv上报
     */
    String SHOW_MODE = "show_mode";


}

/*
 * Names each ad failure as a string constant and maps each one to a negative integer code in
 * ERROR_MAP, so failures can be passed around by name and reported as numbers. General failures
 * take codes -1 to -19. Each channel block is based on 100 times that channel's code in
 * AdChannelEnum, so code "002" uses -200 to -204. Every string constant here has exactly one entry
 * in the map, and no two entries share a number.
 */
package com.xl.oversea.ad.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：广告的错误码定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdErrorEnum {
    /**
     * 未知的错误的类型
     */
    String UNKNOWN = "UNKNOWN";
    /**
     * 超时的错误码
     */
    String TIMEOUT = "TIMEOUT";
    /**
     * 广告位ID是没有的
     */
    String UNIT_ID_IS_NULL = "UNIT_ID_IS_NULL";
    /**
     * 广告的对象的资源没有
     */
    String AD_RES_IS_NULL = "AD_RES_IS_NULL";
    /**
     * 广告的容器的layout的资源没有
     */
    String LAYOUT_RES_IS_NULL = "LAYOUT_RES_IS_NULL";
    /**
     * 广告容器的layout的封装的集合
     */
    String LAYOUT_RES_MAP_IS_NULL = "LAYOUT_RES_MAP_IS_NULL";
    /**
     * 广告位ID为空
     */
    String AD_POS_ID_IS_NULL = "AD_POS_ID_IS_NULL";
    /**
     * 广告组的广告位ID的长度的异常
     */
    String AD_POS_ID_LENGTH_IS_ILLEGAL = "AD_POS_ID_LENGTH_IS_ILLEGAL";
    /**
     * 广告位的ID的组成的异常
     */
    String AD_POS_ID_IS_ILLEGAL = "AD_POS_ID_IS_ILLEGAL";

    /**
     * context是null的
     */
    String CONTEXT_INSTANCE_IS_NULL = "CONTEXT_INSTANCE_IS_NULL";
    /**
     * context必须是activity实例的继承关系
     */
    String CONTEXT_IS_NOT_ACTIVITY = "CONTEXT_IS_NOT_ACTIVITY";
    /**
     * 程序不是render的模式
     */
    String IS_NOT_RENDER_MODE = "IS_NOT_RENDER_MODE";
    /**
     * 在排序集合中的广告对象的数据没有可用的广告信息了
     */
    String NO_AVAILABLE_AD = "NO_AVAILABLE_AD";
    /**
     * show 模式的发生的验证的异常
     */
    String AD_SHOW_MODE_ILLEGAL = "SHOW_MODE_ILLEGAL";

    /**
     * API的请求返回的是有异常的
     */
    String RESPONSE_IS_NOT_SUCCESS = "RESPONSE_IS_NOT_SUCCESS";
    /**
     * 响应的数据没有广告的信息
     */
    String RESPONSE_IS_NOT_HAS_ADVERT = "RESPONSE_IS_NOT_HAS_ADVERT";
    /**
     * 广告的实例不存在
     */
    String AD_INSTANCE_IS_NULL = "AD_INSTANCE_IS_NULL";
    /**
     * 广告的show的时候出现的异常
     */
    String AD_CONTENT_SHOW_FAILURE = "AD_CONTENT_SHOW_FAILURE";
    /**
     * 广告容器的父容器是空的
     */
    String ROOT_CONTAINER_VIEW_IS_NULL = "ROOT_CONTAINER_VIEW_IS_NULL";

    //===============================自有的广告的错误码1XX============================================
    /**
     * 自有的的关于natvie的广告的为null
     */
    String OWN_NATIVE_AD_EMPTY = "OWN_NATIVE_AD_EMPTY";
    /**
     * 自有的平台的ad的资源的show出来失败的错误码
     */
    String OWN_NATIVE_AD_SHOW_FAILURE = "OWN_NATIVE_AD_SHOW_FAILURE";
    /**
     * 自有的平台的激励广告为空
     */
    String OWN_REWARD_AD_EMPTY = "OWN_REWARD_AD_EMPTY";

    //===============================mtg广告的错误码2XX============================================
    /**
     * mtg的广告被关闭了
     */
    String MTG_CLOUD_SWITCH_OFF = "MTG_CLOUD_SWITCH_OFF";
    /**
     * MTG的广告的初始化的异常
     */
    String MTG_INIT_FAILURE = "MTG_INIT_FAILURE";
    /**
     * mtg平台的campaignEx对象没有
     */
    String MTG_CAMPAIGN_EMPTY = "MTG_CAMPAIGN_EMPTY";
    /**
     * MTG 平台的加载的方法的渲染的问题
     */
    String MTG_SHOW_FAILURE = "MTG_SHOW_FAILURE";
    /**
     * MTG 的广告加载的失败的错误代码
     */
    String MTG_LOAD_FAILURE = "MTG_LOAD_FAILURE";
    //===============================adt广告的错误码4XX============================================
    /**
     * adt的广告被关闭了
     */
    String ADT_CLOUD_SWITCH_OFF = "ADT_CLOUD_SWITCH_OFF";
    /**
     * ADT的广告的初始化的异常
     */
    String ADT_INIT_FAILURE = "ADT_INIT_FAILURE";
    /**
     * adt广告没有准备好
     */
    String ADT_AD_NOT_READY = "ADT_AD_NOT_READY";
    /**
     * adt 广告的加载的失败
     */
    String ADT_LOAD_FAILURE = "ADT_LOAD_FAILURE";
    /**
     * adt 广告的启动失败
     */
    String ADT_SHOW_FAILURE = "ADT_SHOW_FAILURE";

    //===============================广告的错误码5XX,leo============================================
    /**
     * leo平台 的广告的switch 关闭本次的请求
     */
    String LEO_CLOUD_SWITCH_OFF = "LEO_CLOUD_SWITCH_OFF";
    /**
     * leo的广告的初始化的异常
     */
    String LEO_INIT_FAILURE = "LEO_AD_SDK_INIT_FAILURE";
    /**
     * leo的广告的实例是没有的
     */
    String LEO_AD_INSTANCE_EMPTY = "LEO_AD_INSTANCE_EMPTY";
    /**
     * leo的的广告没有 load
     */
    String LEO_AD_NOT_LOADED = "LEO_AD_NOT_LOADED";
    /**
     * leo的广告已经过期
     */
    String LEO_AD_INVALIDATE = "LEO_AD_INVALIDATE";
    /**
     * leo的广告正在显示，不要触发新的显示
     */
    String LEO_AD_IS_SHOWING = "LEO_AD_IS_SHOWING";
    /**
     * 用户的开关是off的，开关没有开
     */
    String LEO_AD_SENSE_IS_NULL = "LEO_AD_SENSE_IS_NULL";

    //===============================广告的错误码9XX,inmobi============================================
    /**
     * inmobi云控的开关是off的
     */
    String INMOBI_CLOUD_SWITCH_OFF = "INMOBI_CLOUD_SWITCH_OFF";
    /**
     * inmobi 的广告的实例是空
     */
    String INMOBI_INSTANCE_IS_NULL = "INMOBI_INSTANCE_IS_NULL";
    /**
     * inmobi平台的加载的方法的渲染的问题
     */
    String INMOBI_SHOW_FAILURE = "INMOBI_SHOW_FAILURE";
    /**
     * banner的容器是空的
     */
    String INMOBI_BANNER_CONTAINER_IS_NULL = "INMOBI_BANNER_CONTAINER_IS_NULL";

    //===============================广告的错误码11XX,facebook============================================
    /**
     * facebook 的云控开关是off的
     */
    String FB_CLOUD_SWITCH_OFF = "FB_CLOUD_SWITCH_OFF";
    /**
     * facebook 的广告的初始化出现异常
     */
    String FB_INIT_FAILURE = "FB_INIT_FAILURE";
    /**
     * facebook 的广告的资源是没有
     */
    String FB_AD_NOT_LOADED = "FB_AD_NOT_LOADED";
    /**
     * facebook的广告已经是无效的
     */
    String FB_AD_INVALIDATE = "FB_AD_INVALIDATE";
    /**
     * Facebook 的广告的实例不存在
     */
    String FB_AD_INSTANCE_EMPTY = "FB_AD_INSTANCE_EMPTY";
    /**
     * 广告的容器的空白
     */
    String FB_ROOT_LAYOUT_EMPTY = "FB_ROOT_LAYOUT_EMPTY";
    //===============================广告的错误码19XX,mi,xiaomi,小米============================================
    /**
     * mi，小米的云控关闭
     */
    String MI_CLOUD_SWITCH_OFF = "MI_CLOUD_SWITCH_OFF";
    /**
     * mi，小米的广告还没有准备好
     */
    String MI_AD_NOT_READY = "MI_AD_NOT_READY";
    /**
     * mi，小米的广告实例是空
     */
    String MI_AD_INSTANCE_EMPTY = "MI_AD_INSTANCE_EMPTY";


    //===============================广告的错误码-999XX,default缺省的线上异常的============================================
    /**
     * 针对默认的广告的没有了
     */
    String DEFAULT_NATIVE_AD_EMPTY = "DEFAULT_NATIVE_AD_EMPTY";
    /**
     * 默认的平台的native对象的容器的show 失败
     */
    String DEFAULT_AD_SHOW_FAILURE = "DEFAULT_AD_SHOW_FAILURE";
    //===============================广告的错误码-1000XX,api,默认访问请求的三方的平台的API的============================================
    /**
     * API SDK 没有初始化
     */
    String API_SDK_NOT_INIT = "API_SDK_NOT_INIT";
    /**
     * API SDK 没有匹配的广告
     */
    String API_SDK_NOT_MATCH_ADVERT = "API_SDK_NOT_MATCH_ADVERT";
    /**
     * API的广告的实例是null的
     */
    String API_AD_INSTANCE_EMPTY = "API_AD_INSTANCE_EMPTY";
    /**
     * 广告的show的时候出现的异常
     */
    String API_AD_SHOW_FAILURE = "API_AD_SHOW_FAILURE";

    /**
     * Lookups use each constant's string value, which is not always its name. AD_SHOW_MODE_ILLEGAL
     * is stored under "SHOW_MODE_ILLEGAL" and LEO_INIT_FAILURE under "LEO_AD_SDK_INIT_FAILURE", so
     * pass the constant rather than its spelled-out name. For example, get(AdErrorEnum.TIMEOUT)
     * returns -2. An unknown key makes get return null, and unboxing that null into an int throws
     * NullPointerException. Like the other constant maps, it is built by an anonymous HashMap
     * subclass and stays mutable and shared.
     */
    Map<String, Integer> ERROR_MAP = new HashMap<String, Integer>() {
        {
            // The general block runs consecutively from -1 in declaration order. The next free
            // general code is -20, and the channel blocks begin at -100.
            put(UNKNOWN, -1);//未知的
            put(TIMEOUT, -2);//超时
            put(UNIT_ID_IS_NULL, -3);//广告位id为空
            put(AD_RES_IS_NULL, -4);//广告的resources为空
            put(LAYOUT_RES_IS_NULL, -5);//广告的layout的布局为空
            put(LAYOUT_RES_MAP_IS_NULL, -6);//广告的layout的布局集合为空
            // AD_POS_ID_IS_NULL (-7) is a separate key from UNIT_ID_IS_NULL (-3), even though both
            // describe a missing position id, so the number reported depends on which constant the
            // caller picks.
            put(AD_POS_ID_IS_NULL, -7);//广告位id为空
            put(AD_POS_ID_LENGTH_IS_ILLEGAL, -8);//广告位id的长度异常
            put(AD_POS_ID_IS_ILLEGAL, -9);//广告位id的组成的异常
            // A null context (-10) and a context that is not an Activity (-11) report different
            // numbers.
            put(CONTEXT_INSTANCE_IS_NULL, -10);//广告的context的实例为空
            put(CONTEXT_IS_NOT_ACTIVITY, -11);//广告的context不是activity
            put(IS_NOT_RENDER_MODE, -12);//不是render模式，最终调用了render进行渲染
            put(NO_AVAILABLE_AD, -13);//没有可用的广告平台和广告实例
            put(AD_SHOW_MODE_ILLEGAL, -14);//show 模式的发生的验证的异常
            // A request that did not succeed (-15) is kept apart from a response that carries no
            // advert (-16).
            put(RESPONSE_IS_NOT_SUCCESS, -15);//响应的数据不是成功的
            put(RESPONSE_IS_NOT_HAS_ADVERT, -16);//响应的数据没有广告的信息
            put(AD_INSTANCE_IS_NULL, -17);//广告的实例是不存在的不要操作了
            put(AD_CONTENT_SHOW_FAILURE, -18);//广告的show的时候出现的异常
            put(ROOT_CONTAINER_VIEW_IS_NULL, -19);//广告的根的容器是null

//===========================================自有广告的不同的异常的code=====================================================
            put(OWN_NATIVE_AD_EMPTY, -100);//自有平台natvie广告是空
            put(OWN_NATIVE_AD_SHOW_FAILURE, -101);//自有平台natvie广告显示的异常
            put(OWN_REWARD_AD_EMPTY, -102);//自有平台reward广告的异常的

//===========================================mtg广告的不同的异常的code=====================================================
            put(MTG_CLOUD_SWITCH_OFF, -200);//mtg的云控的开关是off的
            put(MTG_INIT_FAILURE, -201);//mtg的平台的初始化的异常
            put(MTG_CAMPAIGN_EMPTY, -202);//campaign 的对象是没有的
            put(MTG_SHOW_FAILURE, -203);//mtg平台的渲染事件的异常
            put(MTG_LOAD_FAILURE, -204);//mtg平台的加载的异常

//===========================================adt广告的不同的异常的code=====================================================
            put(ADT_CLOUD_SWITCH_OFF, -400);//adtiming的云控的开关是off的
            put(ADT_INIT_FAILURE, -401);//adtiming的平台的初始化的异常
            put(ADT_AD_NOT_READY, -402);//adt的广告还没有准备好
            put(ADT_LOAD_FAILURE, -403);//adt的加载的错误的返回码
            put(ADT_SHOW_FAILURE, -404);//adt的的show 的显示的回调的异常的返回

//===========================================leo广告的不同的异常的code=====================================================
            put(LEO_CLOUD_SWITCH_OFF, -500);//leo的云控的开关是off的
            put(LEO_INIT_FAILURE, -501);//leo的平台的初始化的异常
            put(LEO_AD_INSTANCE_EMPTY, -502);//leo的的广告的实例是空
            put(LEO_AD_NOT_LOADED, -503);//leo的广告的资源是空的
            put(LEO_AD_INVALIDATE, -504);//leo的广告是无效的
            put(LEO_AD_IS_SHOWING, -505);//leo的广告已经显示了
            put(LEO_AD_SENSE_IS_NULL, -506);//leo的用户的开关没有开

//===========================================INMOBI广告的不同的异常的code=====================================================
            put(INMOBI_CLOUD_SWITCH_OFF, -900);//inmobi的云控，被关闭了
            put(INMOBI_INSTANCE_IS_NULL, -901);//inmobi的广告的实例是空
            put(INMOBI_SHOW_FAILURE, -902);//inmobi的的渲染的异常
            put(INMOBI_BANNER_CONTAINER_IS_NULL, -903);//inmobi的banner容器是null
//===========================================facebook广告的不同的异常的code=====================================================
            put(FB_CLOUD_SWITCH_OFF, -1100);//facebook的云控，被关闭了
            put(FB_INIT_FAILURE, -1101);//facebook的广告的初始化的异常
            put(FB_AD_NOT_LOADED, -1102);//facebook的广告的资源是空的
            put(FB_AD_INVALIDATE, -1103);//facebook的广告无效的
            put(FB_AD_INSTANCE_EMPTY, -1104);//facebook的广告实例是空
            put(FB_ROOT_LAYOUT_EMPTY, -1105);//广告的容器是空的

//===========================================mi,小米的不同的异常的code========================================
            put(MI_CLOUD_SWITCH_OFF, -1901);//mi,小米的平台的开关是off的
            put(MI_AD_NOT_READY, -1902);//mi,小米的广告还没准备
            put(MI_AD_INSTANCE_EMPTY, -1903);//mi,小米的广告实例是空的

//===========================================默认广告的不同的异常的code========================================
            put(DEFAULT_NATIVE_AD_EMPTY, -99900);//默认平台natvie广告是空
            put(DEFAULT_AD_SHOW_FAILURE, -99901);//默认平台natvie广告显示的异常
//===========================================API广告的不同的异常的code========================================
            put(API_SDK_NOT_INIT, -100001);
            put(API_SDK_NOT_MATCH_ADVERT, -100002);
            put(API_AD_INSTANCE_EMPTY, -100003);
            put(API_AD_SHOW_FAILURE, -100004);
        }

    };
}

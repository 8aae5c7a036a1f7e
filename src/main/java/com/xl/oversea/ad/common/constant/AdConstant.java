package com.xl.oversea.ad.common.constant;

/**
 * 描述：本体广告的加载的时间的超时时长的设计
 */
public interface AdConstant {
    /**
     * 本体广告的默认加载的超时时间计算
     */
    long DEFAULT_LOAD_AD_TIMEOUT = 8 * 1000;
    /**
     * 默认的广告步入标准的请求加载时间的延迟
     */
    long DEFAULT_LOAD_AD_DELAY = 2 * 1000;
    /**
     * 本体广告的leo广告的超时时间
     */
    long DEFAULT_LEO_AD_TIMEOUT = 45 * 60 * 1000;
    /**
     * 本体广告的leo广告的超时测试的时间
     */
    long DEFAULT_LEO_AD_TIMEOUT_DEBUG = 2 * 60 * 1000;
    /**
     * 默认的MTG广告的超时时间
     */
    long DEFAULT_MTG_AD_TIMEOUT = 60 * 60 * 1000;
    /**
     * 默认的MTG广告的超时测试的时间
     */
    long DEFAULT_MTG_AD_TIMEOUT_DEBUG = 2 * 60 * 1000;

    /**
     * 启动页的广告的默认的播放的补充时长
     */
    int LAUNCH_AD_DEFAULT_PLAY_DURATION = 5000;

    /**
     * 启动页的广告的跳过按钮的一定时长之后的默认的出现时间
     */
    int LAUNCH_AD_DEFAULT_PLAY_SKIP_DURATION = 3000;

    /**
     * 默认的启动页的自动关闭的闹钟设定的时间
     */
    int LAUNCH_AD_DEFAULT_PLAY_END_AUTO_SKIP = 2000;

}

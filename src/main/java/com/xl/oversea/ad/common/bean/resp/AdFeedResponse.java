/*
 * Same shape as AdConfigResponse, with the feed list's body.
 */
package com.xl.oversea.ad.common.bean.resp;

/**
 * 描述：信息流广告列表接口（/api/advert/v1/advert/feed/get）的响应
 */
public class AdFeedResponse {
    public int ret;
    public String msg;
    public AdFeedDataResponse data;
}

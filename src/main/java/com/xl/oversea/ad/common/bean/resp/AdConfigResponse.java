/*
 * Public fields only: ret and msg travel beside the data body.
 */
package com.xl.oversea.ad.common.bean.resp;

/**
 * 描述：广告位配置接口（/api/advert/v1/advert/position/get）的响应
 */
public class AdConfigResponse {
    public int ret;
    public String msg;
    public AdConfigDataResponse data;
}

/*
 * Holds nullable app ID and app key values for initialization.
 */
package com.xl.oversea.ad.common.bean.entitiy

/**
 * @desc 初始化
 */
class InitEntity {
    var appId:String?=null;
    var appKey:String?=null;
}

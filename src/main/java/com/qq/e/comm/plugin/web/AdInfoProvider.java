/*
 * Lets handlers read, through the web view, the ad's type, its flow ID and its position ID.
 */
package com.qq.e.comm.plugin.web;

import com.qq.e.comm.plugin.common.ADType;

/**
 * 向AdWebView提供所展示广告的信息
 */
public interface AdInfoProvider {
    ADType getType();

    String getAdThreadId();

    String getPosId();
}

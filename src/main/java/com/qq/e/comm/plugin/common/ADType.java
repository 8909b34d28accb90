/*
 * Lists the two kinds of ad that an AdInfoProvider can report.
 */
package com.qq.e.comm.plugin.common;

/**
 * 广告类型
 */
public enum ADType {
    INTERSTITIAL, APP_WALL
}

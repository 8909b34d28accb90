/*
 * Builds ad flow IDs that stay distinct within a process even when two ads share app, position,
 * device and millisecond. The shared counter rises on every call, so calls made in the same
 * millisecond end in _1 and then _2.
 */
package com.qq.e.comm.plugin.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdThreadIdBuilder {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private AdThreadIdBuilder() {
    }

    /**
     * 生成广告流程ID，每个广告对象各不相同
     */
    public static String build(String appId, String posId, String did) {
        return appId + "_" + posId + "_" + did + "_" + System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet();
    }
}

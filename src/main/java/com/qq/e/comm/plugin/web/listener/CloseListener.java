/*
 * Named listener that AdWebView stores by name, keeping one per name.
 */
package com.qq.e.comm.plugin.web.listener;

/**
 * AdWebView按名称保存的关闭监听器
 */
public interface CloseListener {
    String getName();
}

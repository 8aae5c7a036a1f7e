/*
 * Defines the two show modes as string constants, and SHOW_MODE_MAP turns each mode string into an
 * underscore label, for example RENDER into "render_mode". Any other string maps to null.
 */
package com.xl.oversea.ad.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：实时加载广告的show方法的show的模式的声明和解释
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdShowMode {
    /**
     * the render mode
     */
    String RENDER = "the-render-mode";
    /**
     * the direct mode
     */
    String DIRECT = "the-direct-mode";
    /**
     * 两种show的显示的模式的HashMap 的集合的表示
     */
    Map<String, String> SHOW_MODE_MAP = new HashMap<String, String>() {
        {
            put(DIRECT, "direct_mode");
            put(RENDER, "render_mode");
        }
    };
}

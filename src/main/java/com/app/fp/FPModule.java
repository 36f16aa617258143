/*
 * Stores each incoming URI in the Navigator under a router key chosen by the URI's page query
 * parameter, and reports the plugin version whenever the plugin is opened. handleUri and open both
 * call the superclass first and then add their own step. The page-name, page-index and enabled
 * fields are plain holders behind their accessors, and neither of those two methods reads them.
 */
package com.app.fp;

import android.content.Context;
import android.net.Uri;

import unnamed.Navigator;
import unnamed.PluginModule;
import unnamed.EventReporter;
import unnamed.AppRepository;

public class FPModule extends PluginModule {

    // 页面名称
    private String pageName;
    private int pageIndex;
    // 是否开启
    private boolean enabled;

    /**
     * Private, so no other class can call this constructor directly.
     */
    private FPModule() {
        super();
    }

    /**
     * 重写此方法，处理插件内已知的常量路由
     */
    @Override
    public void handleUri(Uri uri) {
        super.handleUri(uri);
        // The constant-first equals makes a missing page parameter (null) fall through every
        // branch, so nothing is stored; unknown page values are ignored the same way.
        String pageName = uri.getQueryParameter("page");
        if ("category".equals(pageName)) {
            Navigator.getInstance().put("com.app.fp.router.MEMORY_RECOMMEN_CATEGORY_VALUE", uri);
        } else if ("subject".equals(pageName)) {
            Navigator.getInstance().put("com.app.fp.router.MEMORY_RECOMMEN_SUBJECT_VALUE", uri);
        } else if ("commonList".equals(pageName)) {
            Navigator.getInstance().put("com.app.fp.router.MEMORY_COMMON_LIST_VALUE", uri);
        } else if ("search".equals(pageName)) {
            Navigator.getInstance().put("com.app.fp.router.MEMORY_SEARCH_VALUE", uri);
        } else if ("subjectDetail".equals(pageName)) {
            Navigator.getInstance().put("com.app.fp.router.MEMORY_SUJECT_DETAIL_VALUE", uri);
        }
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean open(Uri uri, Context context, String pluginName) {
        // The superclass result is returned unchanged, and the version event is sent after the
        // open attempt whether or not it succeeded.
        boolean result = super.open(uri, context, pluginName);
        EventReporter.onEvent(context, "eagle_app_plugin_version", AppRepository.getPluginVersion("fp", context));
        return result;
    }
}

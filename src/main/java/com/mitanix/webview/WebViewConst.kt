/*
 * Holds the shared intent and argument keys for the web view screens, plus a resource archive
 * address and an error text.
 */
package com.mitanix.webview

class WebViewConst {
    companion object {

        const val WEB_SOURCE_ZIP_PATH: String = "http://203.0.113.10/files/products/ePro-VF2901/resources/2/index.zip"

        const val SERVER_NOT_RESPONDED = "non-JavaScript MIME type"//当服务器不响应的时候的错误
        const val REPLACE_URL = "replace_url" // 获得重定向的url
        const val WEBVIEW_ACTIVITY_TITLE = "title" //启动WebViewActivity需要传递的值
        const val WEBVIEW_ACTIVITY_URL = "url" //启动WebViewActivity需要传递的值
        const val WEBVIEW_ACTIVITY_IS_SHOW_ACTIONBAR = "is_show_actionbar" //是否显示ActionBar
        /**
         * Same key text as WEBVIEW_ACTIVITY_URL, so one extra serves both the activity and its
         * fragment.
         */
        const val WEBVIEW_FRAGMENT_URL = "url"
        /**
         * Same key text as WEBVIEW_ACTIVITY_IS_SHOW_ACTIONBAR.
         */
        const val WEBVIEW_IS_HEAD_SHOW = "is_show_actionbar"
        const val WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH = "can_native_refresh" //Fragment是否有原生刷新按钮
        const val WEBVIEW_FRAGMENT_EXTRA = "webview_fragment_extra" //WebViewFragment携带数据
    }
}

/*
 * Implements a Command named showToast, which posts a short toast of the parameters' message entry
 * to the main looper and never uses the callback.
 */
package com.mitanix.common.command

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface
import com.mitanix.common.autoservice.webview.Command

import com.welbelix.baselib.BaseApplication

class CommandShowToast : Command {
    /**
     * If "message" is absent, toString() on the null value gives the text "null", which is then
     * shown.
     */
    override fun execute(parameters: Map<*, *>, callback: ICallbackFromMainprocessToWebViewProcessInterface?) {
        // 使用 Handler 或其他方式确保在主线程中执行
        Handler(Looper.getMainLooper()).post {
            // 展示提示信息
            Toast.makeText(BaseApplication.sApplication, parameters["message"].toString(), Toast.LENGTH_SHORT).show()
        }
    }


    override fun name(): String {
        return "showToast"
    }
}

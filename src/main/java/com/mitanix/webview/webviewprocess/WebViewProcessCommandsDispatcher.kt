package com.mitanix.webview.webviewprocess

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.os.RemoteException
import android.view.View
import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface
import com.mitanix.common.IWebviewProcessToMainProcessInterface
import com.mitanix.common.command.MainProcessCommandService
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.AppGlobalManager
import com.welbelix.baselib.BaseApplication
import com.welbelix.baselib.utils.LogTools
import java.io.File

/**
 * The WebView side of the JS bridge: binds the main-process command service and hands it each
 * command a page sends; the service's reply goes back to that page through handleCallback.
 * Commands sent before the service is connected wait and go out once it is.
 */
object WebViewProcessCommandsDispatcher : ServiceConnection {
    private const val TAG = "WebViewCommandsDispatcher"

    @Volatile
    private var mainProcessInterface: IWebviewProcessToMainProcessInterface? = null
    private var binding = false
    private val pending = ArrayList<(IWebviewProcessToMainProcessInterface) -> Unit>()

    fun initAidlConnection() {
        synchronized(this) {
            if (mainProcessInterface != null || binding) return
            val context = BaseApplication.sApplication ?: return
            binding = context.bindService(Intent(context, MainProcessCommandService::class.java), this, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val connected = IWebviewProcessToMainProcessInterface.Stub.asInterface(service) ?: return
        val waiting = synchronized(this) {
            mainProcessInterface = connected
            binding = false
            ArrayList(pending).also { pending.clear() }
        }
        waiting.forEach { it(connected) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        synchronized(this) {
            mainProcessInterface = null
        }
    }

    /** Whether [url] is one of the app's own pages (the H5 folder's files or the cloud's pages), the only ones that may run commands. */
    fun isOwnPage(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        if (uri.scheme == "file") return File(uri.path ?: "").canonicalPath.startsWith(File(AppGlobalConst.H5_PATH).canonicalPath + File.separator)
        val manager = AppGlobalManager.getInstance()
        return uri.authority != null && (uri.authority == Uri.parse(manager.getBaseUrl()).authority || uri.authority == Uri.parse(manager.getBaseUrl(true)).authority)
    }

    /**
     * Runs the command named by a page of [webView] (a BaseWebView or an ErpoWebView) in the main
     * process; [params] is the command's JSON parameters.
     */
    fun executeCommand(commandName: String, params: String, webView: View) {
        val callback = object : ICallbackFromMainprocessToWebViewProcessInterface.Stub() {
            override fun onResult(callbackname: String, response: String) {
                when (webView) {
                    is BaseWebView -> webView.handleCallback(callbackname, response)
                    is ErpoWebView -> webView.handleCallback(callbackname, response)
                }
            }
        }
        val send: (IWebviewProcessToMainProcessInterface) -> Unit = {
            try {
                it.handleWebCommand(commandName, params, callback)
            } catch (e: RemoteException) {
                LogTools.error(TAG, e)
            }
        }
        val connected = synchronized(this) {
            val current = mainProcessInterface
            if (current == null) pending.add(send)
            current
        }
        if (connected != null) send(connected) else initAidlConnection()
    }
}

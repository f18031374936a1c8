package com.mitanix.esmartbu.iot.epro

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.utils.AppGlobalManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.cloud.CloudServer
import java.time.Duration

/**
 * Runs the app as its user does: the cloud stand-in on loopback, the app's environment setting
 * pointed at it, and every activity the app starts followed in turn.
 */
class AppDriver {
    val cloud: CloudServer = CloudServer.start(0)
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val screens = mutableListOf<String>()

    init {
        AppGlobalManager.instance.configUrl = ConfigUrl(address = "127.0.0.1:${cloud.port()}")
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls))
        controllers += controller
        controller.setup()
        return controller.get()
    }

    /** The newest activity that is still open. */
    val activity: Activity
        get() = controllers.last { !it.get().isFinishing && !it.get().isDestroyed }.get()

    /** Runs the main looper, lets background work go on and follows started activities until [done]. */
    fun waitFor(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            follow()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen: ${screen()}")
            Thread.sleep(10)
        }
    }

    fun waitForActivity(cls: Class<out Activity>, timeoutMs: Long = 15000): Activity {
        waitFor(cls.simpleName, timeoutMs) { controllers.any { cls.isInstance(it.get()) && !it.get().isFinishing } }
        return activity
    }

    private fun follow() {
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            launch(cls, next)
            screens += screen()
        }
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.context.activity()?.isFinishing != true }

    private fun android.content.Context.activity(): Activity? =
        if (this is Activity) this else (this as? android.content.ContextWrapper)?.baseContext?.activity()

    /** The top window's root: a showing dialog, else the newest open activity. */
    fun top(): View = dialog()?.window?.decorView ?: activity.window.decorView

    /** The activity's name and the texts the user sees. */
    fun screen(): String {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        dialog()?.let { texts += "|dialog:"; walk(it.window!!.decorView) }
        return "${activity.javaClass.simpleName}: ${texts.joinToString(" / ")}"
    }

    fun find(root: View = top(), test: (View) -> Boolean): View? {
        if (root.visibility != View.VISIBLE) return null
        if (test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }

    fun click(text: String) {
        val view = find { it is TextView && it.text.toString() == text } ?: throw AssertionError("no \"$text\" on ${screen()}")
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun clickId(id: Int) {
        (find { it.id == id } ?: throw AssertionError("no view $id on ${screen()}")).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun stop() = cloud.stop()

    companion object {
        init {
            // The crash tool ends the process on any uncaught exception in any thread (the X5
            // engine's downloader has no network here); the test JVM must live on.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkExit(status: Int) {
                    if (Thread.currentThread().stackTrace.any { it.className.startsWith("com.tencent") }) {
                        throw SecurityException("exit($status) refused under test")
                    }
                }

                override fun checkPermission(perm: java.security.Permission) {}
                override fun checkPermission(perm: java.security.Permission, context: Any?) {}
            })
        }
    }
}

package com.mitanix.esmartbu.iot.epro

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.mitanix.common.command.MainProcessCommandService
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.R
import com.welbelix.baselib.view.CommonButton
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
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()

    init {
        // Animations off, as on a test phone: a looping spinner would otherwise run frame after
        // frame on Robolectric's clock each time the main looper idles.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
        AppGlobalManager.instance.configUrl = ConfigUrl(address = "127.0.0.1:${cloud.port()}")
        // The H5 paths are fixed once per process; each Robolectric test has its own files dir.
        val files = RuntimeEnvironment.getApplication().filesDir.absolutePath
        AppGlobalConst.UNZIP_H5_PATH = "$files/webunzip"
        AppGlobalConst.ZIP_H5_PATH = "$files/webzip.zip"
        AppGlobalConst.H5_PATH = "$files/webunzip/dist"
        // The system binds the declared main-process command service; Robolectric needs its binder handed in.
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).setComponentNameAndServiceForBindService(
            ComponentName(application, MainProcessCommandService::class.java),
            Robolectric.setupService(MainProcessCommandService::class.java).onBind(Intent())
        )
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null, caller: Activity? = null): T {
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls))
        controllers += controller
        caller?.let { shadowOf(controller.get()).setCallingActivity(it.componentName) }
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
        // Finished activities are destroyed, as the system does, and a result goes back to the
        // activity that asked for it.
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { done ->
            runCatching { done.pause().stop().destroy() }
            callers.remove(done.get())?.let { (caller, request) ->
                runCatching { shadowOf(caller).receiveResult(request, shadowOf(done.get()).resultCode, shadowOf(done.get()).resultIntent) }
            }
        }
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            if (next.component == null) continue // a system screen, such as the permission request
            val caller = controllers.map { it.get() }.lastOrNull { a ->
                shadowOf(a).peekNextStartedActivityForResult()?.let { it.requestCode >= 0 && it.intent.filterEquals(next) } == true
            }
            caller?.let { shadowOf(it).nextStartedActivityForResult }
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            val started = launch(cls, next, caller)
            if (caller != null) callers[started] = caller to next
            screens += screen()
        }
    }

    /** On the app's LoginActivity: the account and password typed, the agreement ticked or not, login pressed. */
    fun submitLogin(login: Activity, account: String, password: String, agree: Boolean = true) {
        login.findViewById<EditText>(R.id.etAccount).setText(account)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = agree
        login.findViewById<CommonButton>(R.id.cbLogin).realBtn.performClick()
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

    /** Closes every activity, as the system would at the end, and stops the cloud stand-in. */
    fun stop() {
        controllers.filter { !it.get().isDestroyed }.forEach { runCatching { it.pause().stop().destroy() } }
        cloud.stop()
    }

    companion object {
        init {
            // The crash tool ends the process on any uncaught exception in any thread (the X5
            // engine's downloader has no network here); the test JVM must live on until the test
            // runner ends it.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkExit(status: Int) {
                    if (Thread.currentThread().stackTrace.none { it.className.startsWith("org.apache.maven.surefire") }) {
                        throw SecurityException("exit($status) refused under test")
                    }
                }

                override fun checkPermission(perm: java.security.Permission) {}
                override fun checkPermission(perm: java.security.Permission, context: Any?) {}
            })
        }
    }
}

/*
 * Robolectric tests that drive the whole app through AppDriver, whose cloud field is a local
 * server holding accounts and bound devices, and check how web content is opened and answered.
 * Each test launches real activities, waits for screens or conditions and then inspects
 * WebViewActivity, the BaseWebView inside its local fragment, the "eprowebview" JavaScript bridge
 * and the local HTTP server on port 8080. The helpers chain: login creates and signs in a user,
 * openLocalPage reaches WebViewActivity through the splash screen's privacy dialog, and webView
 * digs that activity's BaseWebView out of the fragment. tearDown stops the driver after every
 * test.
 */
package com.mitanix.webview

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.common.command.MainProcessCommandService
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.esmartbu.iot.epro.AppDriver
import com.mitanix.esmartbu.iot.epro.demo.MainProcessTestActivity
import com.mitanix.main.andserver.processor.generator.AdapterRegister
import com.mitanix.main.ui.activity.MainActivity
import com.mitanix.main.ui.activity.SplashActivity
import com.mitanix.main.ui.popup.PrivacyDialog
import com.mitanix.usercenter.ui.activity.LoginActivity
import com.mitanix.usercenter.utils.UserCenterUtil
import com.mitanix.webview.webviewprocess.BaseWebView
import com.yanzhenjie.andserver.register.Register
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL

/** J21 open a device, J22 local HTTP server, J23 web pages, J24 JS bridge, J25 openPage targets. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    /**
     * JUnit makes a new WebTest instance for each test, so every test starts with a fresh driver.
     */
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /** Creates the account on the cloud stand-in and logs in through LoginActivity; returns the user id. */
    private fun login(account: String = "web@example.com", password: String = "abc123", before: (String) -> Unit = {}): String {
        val userId = app.cloud.createAccount(account, password)
        // Runs after the account exists but before logging in, so devices bound here are already
        // on the account when MainActivity loads its list.
        before(userId)
        app.submitLogin(app.launch(LoginActivity::class.java), account, password)
        app.waitForActivity(MainActivity::class.java, 30000)
        assertTrue(UserCenterUtil.user != null)
        return userId
    }

    /** The privacy dialog's user-agreement link: the app's own way into LocalWebViewFragment. */
    private fun openLocalPage(): WebViewActivity {
        app.launch(SplashActivity::class.java)
        app.waitFor("privacy dialog") { app.dialog() is PrivacyDialog }
        // The dialog text is a Spanned; its first ClickableSpan is clicked below as the link.
        val text = app.dialog()!!.findViewById<TextView>(com.mitanix.main.R.id.content_pri).text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(app.top())
        val web = app.waitForActivity(WebViewActivity::class.java) as WebViewActivity
        // The fragment's view is created after the activity appears, so the helper waits for it
        // too.
        app.waitFor("local web view") { web.localFra?.view != null }
        return web
    }

    /** The fragment's web view (LoadSir keeps it hidden while the page loads, so search all views). */
    private fun webView(web: WebViewActivity): BaseWebView {
        // Depth-first search that returns the first BaseWebView found, or null; the !! below
        // throws if there is none.
        fun walk(v: View): BaseWebView? = v as? BaseWebView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(web.localFra!!.view!!)!!
    }


    @Test
    fun openingABoundDeviceDownloadsTheH5BundleAndOpensItWithTheDevice() {
        login { assertTrue(app.cloud.bindDevice(it, "DEV-WEB-1", "RV-100", "Kitchen robot")) }
        val main = app.activity
        app.waitFor("device in list", 30000) {
            app.find(main.window.decorView) { it is TextView && it.text.toString() == "Kitchen robot" } != null
        }
        // Starting from the label, climbs the parents until the next parent is the RecyclerView,
        // so item is the whole list row that holds the click handler.
        var item: View = app.find(main.window.decorView) { it is TextView && it.text.toString() == "Kitchen robot" }!!
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        // The wait is long because the app must download the H5 bundle before the screen opens.
        val web = app.waitForActivity(WebViewActivity::class.java, 30000)
        val url = web.intent.getStringExtra("url")!!
        // The page is the unpacked local index.html, opened at the "#/" route.
        assertEquals("file://${AppGlobalConst.H5_PATH}/index.html#/", url)
        val extra = web.intent.getStringExtra("webview_fragment_extra")!!
        assertTrue(extra, extra.contains("\"device_uid\":\"DEV-WEB-1\""))
        // The heading carries the product code given to bindDevice, which shows the file was
        // unpacked from the bundle the cloud served for RV-100.
        assertTrue(File("${AppGlobalConst.H5_PATH}/index.html").readText().contains("Device control: RV-100"))
    }

    @Test
    fun localServerAnswersProjectInfoAndUserLogin() {
        // The splash screen is what starts the local server; the test polls below until the server
        // answers.
        app.launch(SplashActivity::class.java)
        // Returns null on any exception, such as a refused connection before the server is up, or
        // an error status, for which HttpURLConnection throws when the body is read.
        fun get(path: String): String? = try {
            (URL("http://127.0.0.1:8080$path").openConnection() as HttpURLConnection).run {
                connectTimeout = 2000; readTimeout = 5000
                inputStream.bufferedReader().readText()
            }
        } catch (e: Exception) { null }
        var info: String? = null
        // Retries until a body arrives; info keeps that body for the assertion.
        app.waitFor("local server") { info = get("/project/info"); info != null }
        assertEquals("I am new api.", info)
        // The password "123" matches and "x" does not, which gives the two answers.
        assertEquals("Login successful.", get("/user/login?account=123&password=123"))
        assertEquals("Login failed.", get("/user/login?account=123&password=x"))
        assertEquals("file://${RuntimeEnvironment.getApplication().cacheDir.absolutePath}/dist/index.html", get("/index"))
        // The server's group is "default": each adapter is handed over once.
        val added = mutableListOf<Any>()
        // A dynamic Proxy implements Register: each call returns null and only addAdapter records
        // its first argument, so added counts the adapters handed over.
        AdapterRegister().onRegister(app.activity, "default", Proxy.newProxyInstance(Register::class.java.classLoader, arrayOf(Register::class.java)) { _, m, a ->
            if (m.name == "addAdapter") added += a[0]
            null
        } as Register)
        assertEquals(4, added.size)
    }

    @Test
    fun localWebPageShowsTheTitleAndGoesBackThroughHistory() {
        val web = openLocalPage()
        val view = webView(web)
        // Robolectric renders nothing, so the last URL given to loadUrl stands for the first page
        // the fragment opened.
        val first = shadowOf(view).lastLoadedUrl
        assertTrue(first, first.contains("/pages/usage"))
        // The title callback is fired by hand because no page really loads.
        shadowOf(view).webChromeClient!!.onReceivedTitle(view, "User agreement")
        // The privacy link opens the page without an action bar, so the title view is set but hidden.
        fun all(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        assertTrue(all(web.window.decorView).any { it is TextView && it.text.toString() == "User agreement" })
        // The engine records a page in its history once loaded; Robolectric's WebView leaves that to the test.
        shadowOf(view).pushEntryToHistory(first)
        val second = "http://127.0.0.1:${app.cloud.port()}/pages/privacy"
        view.loadUrl(second)
        shadowOf(view).pushEntryToHistory(second)
        // The first Back press finds history to go back in, so it calls goBack once and the
        // activity stays open.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(view).goBackInvocations)
        assertEquals(first, view.url)
        assertTrue(!web.isFinishing)
        // History now holds only the first page, so a second Back press finishes the activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(web.isFinishing)
    }

    @Test
    fun pageCommandRunsInTheMainProcessAndAnswersThePage() {
        val view = webView(openLocalPage())
        // The object registered under "eprowebview" is the BaseWebView itself, so calling it acts
        // as the page's script would.
        val bridge = shadowOf(view).getJavascriptInterface("eprowebview") as BaseWebView
        bridge.takeNativeAction("""{"name":"getAppPing","param":{"callbackname":"cb"}}""")
        // The answer arrives asynchronously, so the test waits until the evaluated script contains
        // the reply.
        app.waitFor("JS callback") { shadowOf(view).lastEvaluatedJavascript?.contains("pong") == true }
        // The reply calls eprowebjs.callback with the callback name first, the same shape the
        // cloud's control page defines.
        assertTrue(shadowOf(view).lastEvaluatedJavascript.startsWith("javascript:eprowebjs.callback('cb',"))
    }

    @Test
    fun goBackClosesTheScreenOnlyFromTheAppsOwnPages() {
        val web = openLocalPage()
        val view = webView(web)
        // own is the app's agreement page, opened by openLocalPage.
        val own = view.url
        view.loadUrl("https://elsewhere.example/page")
        view.takeNativeAction("""{"name":"goBack"}""")
        // Runs the work posted to the main thread before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // goBack from a foreign page leaves the screen open.
        assertTrue(!web.isFinishing)
        // A view made in code with its screen answers goBack as the layout's does.
        val made = BaseWebView(web).also { (web.window.decorView as android.view.ViewGroup).addView(it) }
        made.loadUrl(own)
        made.takeNativeAction("""{"name":"goBack"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // From the app's own URL, goBack closes the screen.
        assertTrue(web.isFinishing)
    }

    @Test
    fun openPageCommandOpensMainProcessTestActivity() {
        val view = webView(openLocalPage())
        val bridge = shadowOf(view).getJavascriptInterface("eprowebview") as BaseWebView
        bridge.takeNativeAction(
            """{"name":"openPage","param":{"target_class":"${MainProcessTestActivity::class.java.name}"}}"""
        )
        // This wait is the test's only check that the class named in target_class was started.
        app.waitForActivity(MainProcessTestActivity::class.java)
    }
}

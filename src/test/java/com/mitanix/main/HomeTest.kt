/*
 * Drives the home screens against the cloud server that AppDriver serves on 127.0.0.1. The tests
 * cover bottom tabs and the back-twice exit, tab restore on recreate, the device list's online,
 * offline and empty states, long-press delete of own and shared devices, the mine and about pages,
 * and the environment picker. All tests but the environment one log in through LoginActivity with
 * a new account first. Some then change cloud state through app.cloud and post a BindDeviceEvent
 * with BIND_DEVICE_SUCCESS to reload the list. The helpers find views by text: clickTab climbs to
 * a clickable ancestor, cell climbs to the RecyclerView item, and windowView searches every
 * window.
 */
package com.mitanix.main

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.mitanix.common.autoservice.eventbus.BindDeviceEvent
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.esmartbu.iot.epro.AppDriver
import com.mitanix.main.mvp.model.bean.GetConfigUrlListBean
import com.mitanix.main.ui.activity.AboutAppActivity
import com.mitanix.main.ui.activity.AppConfigActivity2
import com.mitanix.main.ui.activity.MainActivity
import com.mitanix.usercenter.ui.activity.LoginActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.mitanix.main.ui.popup.AlertDialogUpgrade
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.security.MessageDigest

/** J15 to J20: the home tabs, device list, long press, mine page, about and environment switching. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = AppDriver()
    private val account = "home@example.com"
    private val password = "Home1234"

    @After
    fun tearDown() = app.stop()

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Creates the account in the cloud and logs in through the app's login page; returns the user id. */
    private fun login(): String {
        val userId = app.cloud.createAccount(account, password)
        app.submitLogin(app.launch(LoginActivity::class.java), account, password)
        app.waitForActivity(MainActivity::class.java)
        return userId
    }

    /** Taps the bottom tab titled [title]. */
    private fun clickTab(title: String) {
        var v: View = app.find { it is TextView && it.text.toString() == title } ?: throw AssertionError("no tab $title on ${app.screen()}")
        // Climbs from the title to the first ancestor with a click listener; if none exists up to
        // the root, the cast of the root's parent throws.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun waitText(text: String) = app.waitFor("\"$text\"") { app.find { it is TextView && it.text.toString() == text } != null }

    /** The grid cell that shows [name]. */
    private fun cell(name: String): View {
        var v: View = app.find { it is TextView && it.text.toString() == name } ?: throw AssertionError("no $name on ${app.screen()}")
        // Stops at the direct child of the RecyclerView, the item view whose long press and status
        // views the tests use.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The view showing [text] in the newest window that holds one (popups are windows of their own). */
    private fun windowView(text: String): View {
        // WindowManagerGlobal is reached by reflection; its mViews list holds the root view of
        // each added window, dialogs and popups included.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        var found: View? = null
        // tree renders a hierarchy as class names, such as FrameLayout[LinearLayout[TextView]],
        // and is used only in the wait's failure label.
        fun tree(v: View): String = v.javaClass.simpleName + (if (v is android.view.ViewGroup) (0 until v.childCount).joinToString(",", "[", "]") { tree(v.getChildAt(it)) } else "")
        app.waitFor("window with \"$text\" (windows: ${views.map { tree(it as View) }})") {
            // Windows are searched from the end of mViews backwards, so the most recently added
            // window holding the text wins.
            found = views.reversed().firstNotNullOfOrNull { w -> app.find(w as View) { it is TextView && it.text.toString() == text } }
            found != null
        }
        return found!!
    }

    /** Another account that owns [uid] and shares it with ours, through the cloud's own API. */
    private fun shareFromOther(uid: String) {
        val other = "owner@example.com"
        val otherId = app.cloud.createAccount(other, password)
        app.cloud.bindDevice(otherId, uid, "AP-10", "Their purifier")
        // The password is sent to access_token as a lower-case hex MD5 digest behind a fixed
        // URL-encoded prefix.
        val md5 = MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
        val base = "http://127.0.0.1:${app.cloud.port()}"
        // The token is read from data.access_token of the JSON reply and sent to the share call in
        // X-AccessToken.
        val token = JsonParser.parseString(post("$base/v1/user/access_token?account=$other&passwd=0%24$md5", null))
            .asJsonObject["data"].asJsonObject["access_token"].asString
        post("$base/v1/share/devices/$uid?share_account=$account", token)
    }

    private fun post(url: String, token: String?): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        token?.let { c.setRequestProperty("X-AccessToken", it) }
        // Reading inputStream sends the POST; a status of 400 or more makes it throw and fails the
        // test.
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun mainTabsSwitchAndBackTwiceExits() {
        login()
        val main = app.activity as MainActivity
        clickTab(str(R.string.mine))
        app.waitFor("mine page") { app.find { it.id == R.id.about } != null && app.find { it.id == R.id.ivAdd } == null }
        clickTab(str(R.string.home))
        app.waitFor("device list") { app.find { it.id == R.id.ivAdd } != null && app.find { it.id == R.id.about } == null }
        // onKeyDown is called directly. The first back press only shows the click_again_exit_app
        // toast, and the second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(str(R.string.click_again_exit_app), app.toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainOpensOnTheAskedTabAndKeepsOneCopyOfItWhenRecreated() {
        login()
        val first = app.activity
        // Index 1 opens the mine tab, which the wait checks by finding about and no ivAdd.
        MainActivity.launchMain(first, 1)
        app.waitFor("main on the mine tab") { app.activity !== first && app.find { it.id == R.id.about } != null && app.find { it.id == R.id.ivAdd } == null }
        val main = app.activity
        main.recreate()
        app.waitFor("mine tab again") { app.activity !== main && app.find { it.id == R.id.about } != null }
        val again = app.activity as MainActivity
        // Only fragments tagged tab_ are counted; after recreate exactly one, tab_mine, must
        // exist, so restoring adds no second copy.
        assertEquals(listOf("tab_mine"), again.supportFragmentManager.fragments.mapNotNull { it.tag }.filter { it.startsWith("tab_") })
    }

    @Test
    fun deviceListShowsDevicesOnlineOfflineAndEmptyView() {
        val userId = login()
        // The new account has no devices yet, so the empty view shows first.
        waitText(str(R.string.main_no_device))
        app.cloud.bindDevice(userId, "dev-1", "RV-100", "Kitchen robot")
        app.cloud.bindDevice(userId, "dev-2", "RV-200", "Hall robot")
        app.cloud.setDeviceOnline("dev-2", false)
        // Binding in the cloud alone does not update the screen; this event makes the list reload
        // and pick up both devices.
        EventBus.getDefault().post(BindDeviceEvent().apply { result = AppGlobalConst.BIND_DEVICE_SUCCESS })
        waitText("Hall robot")
        assertEquals(str(R.string.online), cell("Kitchen robot").findViewById<TextView>(R.id.tvOnOffLine).text.toString())
        assertEquals(str(R.string.offline), cell("Hall robot").findViewById<TextView>(R.id.tvOnOffLine).text.toString())
    }

    @Test
    fun longPressDeletesOwnDeviceAndLeavesSharedOne() {
        val userId = login()
        app.cloud.bindDevice(userId, "dev-1", "RV-100", "Kitchen robot")
        // dev-9 belongs to another account and is shared with this one, so the list holds one own
        // and one shared device.
        shareFromOther("dev-9")
        EventBus.getDefault().post(BindDeviceEvent().apply { result = AppGlobalConst.BIND_DEVICE_SUCCESS })
        waitText("Their purifier")
        waitText("Kitchen robot")

        cell("Kitchen robot").performLongClick()
        // The delete option lives in a popup window of its own, found through windowView, and the
        // confirm dialog is then accepted.
        windowView(str(R.string.main_delete)).performClick()
        app.clickId(R.id.btDialogConfirm)
        app.waitFor("own device deleted") { app.toast() == str(R.string.delete_device_success) }
        // The search is limited to the activity's decor view, so text still held in a closing
        // popup window does not count.
        app.waitFor("own device gone") { app.find(app.activity.window.decorView) { it is TextView && it.text.toString() == "Kitchen robot" } == null }
        waitText("Their purifier")

        cell("Their purifier").performLongClick()
        windowView(str(R.string.main_delete)).performClick()
        app.clickId(R.id.btDialogConfirm)
        app.waitFor("shared device left") { app.find(app.activity.window.decorView) { it is TextView && it.text.toString() == "Their purifier" } == null }
        waitText(str(R.string.main_no_device))
    }

    @Test
    fun deletingAfterAFailedLoadMoreReloadsTheWholeList() {
        val userId = login()
        app.cloud.bindDevice(userId, "dev-1", "RV-100", "Kitchen robot")
        EventBus.getDefault().post(BindDeviceEvent().apply { result = AppGlobalConst.BIND_DEVICE_SUCCESS })
        waitText("Kitchen robot")
        // The user pulls up for more while the server turns requests away.
        val busy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        busy.createContext("/") { x -> val b = """{"rc":1,"rd":"busy"}""".toByteArray(); x.sendResponseHeaders(200, b.size.toLong()); x.responseBody.use { it.write(b) } }
        busy.start()
        val config = AppGlobalManager.instance.configUrl
        // Only configUrl's address is swapped, and the old value is restored after the refusal, so
        // the delete below goes to the cloud server again.
        AppGlobalManager.instance.configUrl = ConfigUrl(address = "127.0.0.1:${busy.address.port}")
        (app.find { it.id == R.id.smartRefresh } as SmartRefreshLayout).autoLoadMore()
        app.waitFor("load-more refused") { app.toast() == "busy" }
        AppGlobalManager.instance.configUrl = config
        busy.stop(0)
        // After the failed page, deleting the only device must reload the list from scratch; the
        // empty view then shows.
        cell("Kitchen robot").performLongClick()
        windowView(str(R.string.main_delete)).performClick()
        app.clickId(R.id.btDialogConfirm)
        waitText(str(R.string.main_no_device))
    }

    @Test
    fun minePageShowsAccountAndOpensAbout() {
        login()
        clickTab(str(R.string.mine))
        app.waitFor("mine page") { app.find { it.id == R.id.tv_account } != null }
        assertEquals(account, (app.find { it.id == R.id.tv_account } as TextView).text.toString())
        app.clickId(R.id.about)
        app.waitForActivity(AboutAppActivity::class.java)
    }

    @Test
    fun aboutChecksVersionAndClearsCache() {
        login()
        val about = app.launch(AboutAppActivity::class.java)
        app.clickId(R.id.rlVersion)
        // With no newer version set on the server, the check answers with the already_new_version
        // toast.
        app.waitFor("newest version toast") { app.toast() == str(R.string.already_new_version) }
        app.cloud.setLatestAppVersion("2.0.0")
        app.clickId(R.id.rlVersion)
        app.waitFor("upgrade offered") { app.dialog() is AlertDialogUpgrade }
        app.dialog()!!.dismiss()
        // A newer minor version is offered even when the installed patch number is larger.
        shadowOf(about.packageManager).getInternalMutablePackageInfo(about.packageName).versionName = "1.2.9"
        app.cloud.setLatestAppVersion("1.3.0")
        app.clickId(R.id.rlVersion)
        app.waitFor("upgrade offered over 1.2.9") { app.dialog() is AlertDialogUpgrade }
        app.dialog()!!.dismiss()
        app.clickId(R.id.rlCache)
        // The cache toast is checked at once without a wait, and the about page stays open
        // afterwards.
        assertEquals(str(R.string.alreay_clear_cache), app.toast())
        assertFalse(about.isFinishing)
    }

    @Test
    fun environmentListComesFromTheServerAndPickingOneSetsTheBaseUrl() {
        // envListUrl is pointed at the local server, so the environment list is fetched from it.
        GetConfigUrlListBean.envListUrl = "http://127.0.0.1:${app.cloud.port()}"
        AppGlobalManager.instance.startAppConfigPage()
        val config = app.waitForActivity(AppConfigActivity2::class.java)
        waitText("内网测试环境")
        // Climbs to the RecyclerView item as cell does and clicks it to pick that environment.
        app.find { it is TextView && it.text.toString() == "内网测试环境" }!!.let { var v = it; while (v.parent !is RecyclerView) v = v.parent as View; v }.performClick()
        app.waitFor("config page closed") { config.isFinishing }
        assertEquals("内网测试环境", AppGlobalManager.instance.configUrl?.name)
        // Picking the environment sets configUrl's name and makes getBaseUrl resolve to the local
        // server's address.
        assertEquals("http://127.0.0.1:${app.cloud.port()}", AppGlobalManager.instance.getBaseUrl())
    }
}

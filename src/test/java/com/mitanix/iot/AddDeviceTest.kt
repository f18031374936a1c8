/*
 * Walks the add-device flow under Robolectric: login, model selection, the power-on guide, home
 * Wi-Fi entry, joining the device hotspot, binding and naming the device. The phone's Wi-Fi,
 * location and connectivity are shadowed. phone() sets up location permission with location on,
 * connected to the 2.4 GHz network HomeNet. Tests then change that state with joined, location and
 * scanFinds. The helpers build on each other in order: login, openSelectModel,
 * openInputWifiFromGuide, joinHotspotByHand. Tests that talk to a device call deviceAt first, and
 * tearDown stops that device before the driver.
 */
package com.mitanix.iot

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.esmartbu.iot.epro.AppDriver
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.mitanix.iot.adddevice.ui.activity.BindDeviceActivity
import com.mitanix.iot.adddevice.ui.activity.ConnectDeviceHotspotActivity
import com.mitanix.iot.adddevice.ui.activity.GuidePowerOnActivity
import com.mitanix.iot.adddevice.ui.activity.InputWifiActivity
import com.mitanix.iot.adddevice.ui.activity.SelectDeviceModelListActivity
import com.mitanix.iot.adddevice.ui.activity.SetDeviceActivity
import com.mitanix.iot.adddevice.ui.activity.WifiListActivity
import com.mitanix.iot.adddevice.util.LocationUtils
import com.mitanix.iot.adddevice.util.WifiHelper
import com.mitanix.main.ui.activity.MainActivity
import com.mitanix.usercenter.ui.activity.GuideLoginActivity
import com.mitanix.usercenter.ui.activity.LoginActivity
import com.welbelix.baselib.service.SocketConnService
import com.welbelix.baselib.utils.SPUtils
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.view.CommonButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import stub.cloud.DeviceStandIn

/** J26 to J32: adding a device over its hotspot, on the cloud and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {
    private val app = AppDriver()
    /**
     * A getter rather than a stored value, so each read returns the Application of the test that
     * is running now.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by deviceAt; it stays null in tests that never talk to a device, which the ?. in
     * tearDown allows for.
     */
    private var device: DeviceStandIn? = null
    /**
     * Filled by login from createAccount and empty until then; J30 checks it against the user_id
     * the device receives.
     */
    private var userId = ""

    @Before
    fun phone() {
        // WifiHelper keeps the first Application's managers; each test has a new Application.
        WifiHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Both location permissions are granted up front, so screens started later find them
        // already held.
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        location(true)
        wifiManager().isWifiEnabled = true
        // 2412 MHz is a 2.4 GHz channel, so the default home network does not bring up the 5 GHz
        // warning that J28 triggers with 5180.
        joined("HomeNet", 2412)
    }

    @After
    fun tearDown() {
        device?.stop()
        app.stop()
    }

    private fun wifiManager() = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private fun location(on: Boolean) {
        // LocationUtils holds a Context of its own, and each Context's LocationManager is shadowed
        // on its own, so both get the same state.
        for (c in listOf<Context>(ctx, LocationUtils.context)) {
            val lm = c.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            shadowOf(lm).setLocationEnabled(on)
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        }
    }

    /** The phone is now on this network. */
    private fun joined(ssid: String, frequency: Int) {
        // The shadow WifiManager returns this info as the current connection until joined is
        // called again, so the app reads this SSID and frequency.
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setFrequency(frequency)
        shadowOf(wifiManager()).setConnectionInfo(info)
    }

    private fun scanFinds(vararg ssids: String) {
        // Each BSSID ends in the SSID length mod 10. For example, "HomeNet" (7) gives
        // 02:00:00:00:00:07, and the quoted "ePro-A1B2" (11) gives ...:01. The broadcast then
        // tells receivers that results are ready.
        shadowOf(wifiManager()).setScanResults(ssids.map { s -> ScanResult().apply { SSID = s; BSSID = "02:00:00:00:00:0${s.length % 10}" } })
        ctx.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    }

    /** The Next button: a CommonButton takes its clicks on its inner button, as a finger does. */
    private fun submit() {
        val v = app.find { it.id == R.id.btnSubmit } ?: throw AssertionError("no Next on ${app.screen()}")
        if (v is CommonButton) v.realBtn.performClick() else v.performClick()
        // Idling the main looper runs the work the click posted before the caller's next step.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Looks up the EditText in an activity or a dialog; any other root makes the cast throw.
     */
    private fun type(root: Any, id: Int, text: String) =
        (if (root is Activity) root.findViewById<EditText>(id) else (root as android.app.Dialog).findViewById<EditText>(id)).setText(text)

    /** Creates the account on the stand-in (its id in [userId]) and logs in through the app's own login screen. */
    private fun login(account: String = "ann@mail.test", password: String = "abc12345") {
        userId = app.cloud.createAccount(account, password)
        app.launch(GuideLoginActivity::class.java)
        app.clickId(com.mitanix.usercenter.R.id.btnLogin)
        // submitLogin fills and sends the form, and waiting for MainActivity makes login return
        // only once the app has moved past login.
        app.submitLogin(app.waitForActivity(LoginActivity::class.java), account, password)
        app.waitForActivity(MainActivity::class.java)
    }

    /** Logged in, the device list's add button, the select-model screen with the product grid. */
    private fun openSelectModel(): Activity {
        login()
        // The wait makes sure the add button exists before clickId looks for it.
        app.waitFor("add button") { app.find { it.id == com.mitanix.main.R.id.ivAdd } != null }
        app.clickId(com.mitanix.main.R.id.ivAdd)
        val select = app.waitForActivity(SelectDeviceModelListActivity::class.java)
        // The grid fills after the activity starts, and the wait ends once the RV-100 name is on
        // screen.
        app.waitFor("product grid") { app.screen().contains("Robot Vacuum RV-100") }
        return select
    }

    /** From the grid: a model, the power-on guide ticked, Next: the home Wi-Fi screen. */
    private fun openInputWifiFromGuide(): Activity {
        openSelectModel()
        // The parent of the model's name view is clicked as the row; the !! fails the test if the
        // model is not listed.
        app.find { it.id == R.id.tvDeviceModelName && (it as TextView).text == "Robot Vacuum RV-100" }!!.let { (it.parent as android.view.View).performClick() }
        app.waitForActivity(GuidePowerOnActivity::class.java)
        // Ticking llAlert is what enables Next (J27 checks it), so the order here matters.
        app.clickId(R.id.llAlert)
        app.clickId(R.id.btnNext)
        return app.waitForActivity(InputWifiActivity::class.java)
    }

    /** Home Wi-Fi with a password, Next, then the manual hotspot screen: the phone joins the device AP. */
    private fun joinHotspotByHand(): Activity {
        val input = openInputWifiFromGuide()
        // InputWifiActivity prefills the name from the current connection, and waiting for HomeNet
        // keeps the password from being typed before that.
        app.waitFor("prefill") { input.findViewById<EditText>(R.id.etWifiName).text.toString() == "HomeNet" }
        type(input, R.id.etPassword, "homepass")
        submit()
        val hotspot = app.waitForActivity(ConnectDeviceHotspotActivity::class.java)
        // On the hotspot screen, Next starts the system Wi-Fi settings for a result, which the
        // shadow records instead of opening.
        submit()
        val settings = shadowOf(hotspot).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, settings.intent.action)
        // The connection is switched to the device AP before RESULT_OK is handed back, so the
        // activity sees ePro-A1B2 when it handles the result.
        joined("ePro-A1B2", 2437)
        shadowOf(hotspot).receiveResult(settings.intent, Activity.RESULT_OK, null)
        return hotspot
    }

    private fun deviceAt(uid: String): DeviceStandIn {
        // The binder has to be registered before the flow binds SocketConnService. The
        // DeviceStandIn's address is stored under KEY_DEVICE_ADDRESS for code that reads that key.
        socketServiceBindsAsOnAPhone()
        return DeviceStandIn(app.cloud, uid, "RV-100").also { device = it; SPUtils.put(ctx, SocketConnService.KEY_DEVICE_ADDRESS, it.address()) }
    }

    /**
     * Robolectric hands bindService no service of its own; the system would run the app's
     * SocketConnService.onBind with the bind intent when the app binds it, so this binder does that
     * on the app's first use of it (onServiceConnected).
     */
    private fun socketServiceBindsAsOnAPhone() {
        val service = Robolectric.setupService(SocketConnService::class.java)
        val binder = object : android.os.Binder() {
            val bound by lazy {
                // lastOrNull takes the newest started intent for SocketConnService, so extras the
                // app put on it reach onBind. With none, a bare intent for the class is used. The
                // !! fails if onBind returns null.
                service.onBind(shadowOf(ctx).allStartedServices.lastOrNull { it.component?.className == SocketConnService::class.java.name }
                    ?: Intent(ctx, SocketConnService::class.java))!!
            }
            // Handing back the service binder's own local interface lets the app use the service
            // binder in-process through this wrapper.
            override fun queryLocalInterface(descriptor: String) = bound.queryLocalInterface(descriptor)
        }
        shadowOf(ctx).setComponentNameAndServiceForBindService(ComponentName(ctx, SocketConnService::class.java), binder)
    }

    // J26
    @Test
    fun selectModelListsProductsAndScanFindsDeviceHotspot() {
        val select = openSelectModel()
        // One SSID arrives wrapped in quotes. The assertions below expect the ePro entry to show
        // and Neighbour to be left off the list.
        scanFinds("HomeNet", "\"ePro-A1B2\"", "Neighbour")
        app.waitFor("device hotspot") { app.screen().contains("ePro-A1B2") }
        assertFalse(app.screen().contains("Neighbour"))
        app.clickId(R.id.tvConnect)
        val input = app.waitForActivity(InputWifiActivity::class.java)
        // Connecting opens the Wi-Fi input screen while the select screen stays open beneath it.
        assertTrue(select.isFinishing.not())
        assertEquals("HomeNet", input.findViewById<EditText>(R.id.etWifiName).text.toString())
    }

    // J26: location service off asks to open it
    @Test
    fun scanWithLocationOffAsksToOpenLocation() {
        // Location is turned off after phone() switched it on, so the scan that openSelectModel
        // leads to finds it off.
        location(false)
        openSelectModel()
        app.waitFor("location dialog") { app.dialog() != null }
        assertTrue(app.screen().contains(ctx.getString(R.string.open_location_service_alert)))
    }

    // J27
    @Test
    fun powerOnGuideNeedsTheTickBeforeNext() {
        openSelectModel()
        app.find { it.id == R.id.tvDeviceModelName && (it as TextView).text == "Robot Vacuum RV-100" }!!.let { (it.parent as android.view.View).performClick() }
        val guide = app.waitForActivity(GuidePowerOnActivity::class.java)
        assertFalse(guide.findViewById<android.view.View>(R.id.btnNext).isEnabled)
        app.clickId(R.id.llAlert)
        assertTrue(guide.findViewById<android.view.View>(R.id.btnNext).isEnabled)
        app.clickId(R.id.btnNext)
        val input = app.waitForActivity(InputWifiActivity::class.java)
        // The chosen model travels to InputWifiActivity as JSON in the intent and is read back
        // with its class as the key.
        assertEquals("RV-100", input.intent.ext_getFromJsonWithClassKey(SelectDeviceModel::class.java)!!.deviceModel)
    }

    // J28
    @Test
    fun fiveGigahertzHomeWifiWarnsThenJoinsDeviceHotspotAndOpensBind() {
        // 5180 MHz lies in the 5 GHz band; with this network joined, Next shows wifi5g_alert, and
        // continue1 goes on past it.
        joined("HomeNet5", 5180)
        openSelectModel()
        scanFinds("ePro-A1B2")
        app.waitFor("device hotspot") { app.screen().contains("ePro-A1B2") }
        app.clickId(R.id.tvConnect)
        val input = app.waitForActivity(InputWifiActivity::class.java)
        assertEquals("HomeNet5", input.findViewById<EditText>(R.id.etWifiName).text.toString())
        type(input, R.id.etPassword, "homepass")
        submit()
        assertTrue(app.screen().contains(ctx.getString(R.string.wifi5g_alert)))
        app.click(ctx.getString(R.string.continue1))
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The app asks ConnectivityManager for the hotspot network with a callback. The test waits
        // until that callback is registered, then reports the active network as available, as the
        // system would once the network is joined.
        app.waitFor("hotspot request") { shadowOf(cm).networkCallbacks.isNotEmpty() }
        shadowOf(cm).networkCallbacks.first().onAvailable(cm.activeNetwork!!)
        val bind = app.waitForActivity(BindDeviceActivity::class.java)
        val wifi = bind.intent.ext_getFromJsonWithClassKey(Wifi::class.java)!!
        assertEquals("HomeNet5" to "homepass", wifi.wifiName to wifi.password)
    }

    // J29
    @Test
    fun joiningTheDeviceHotspotByHandOpensBind() {
        joinHotspotByHand()
        val bind = app.waitForActivity(BindDeviceActivity::class.java)
        assertEquals("HomeNet", bind.intent.ext_getFromJsonWithClassKey(Wifi::class.java)!!.wifiName)
    }

    // J30
    @Test
    fun bindSendsCredentialsToDeviceWhichBindsItselfThenSetDeviceOpens() {
        val dev = deviceAt("D1")
        joinHotspotByHand()
        app.waitForActivity(BindDeviceActivity::class.java)
        // Two messages are expected: the first with ssid, password and user_id, the second with
        // mode sta.
        app.waitFor("device told to join home Wi-Fi", 30000) { dev.received.size >= 2 }
        assertTrue(dev.received[0].contains("\"ssid\":\"HomeNet\"") && dev.received[0].contains("\"password\":\"homepass\"") && dev.received[0].contains("\"user_id\":\"$userId\""))
        assertTrue(dev.received[1].contains("\"mode\":\"sta\""))
        // The phone goes back on HomeNet before the wait for SetDeviceActivity, which gets 30
        // seconds.
        joined("HomeNet", 2412)
        app.waitForActivity(SetDeviceActivity::class.java, 30000)
        settingsLoaded("Robot D1")
    }

    // J30: the device answers with an error code
    @Test
    fun failedBindShowsTheFailurePopup() {
        // answerCode makes the DeviceStandIn reply with that code instead of success.
        val dev = deviceAt("D2").apply { answerCode = 3 }
        joinHotspotByHand()
        val bind = app.waitForActivity(BindDeviceActivity::class.java) as FragmentActivity
        // The failure popup is a fragment tagged connect_error; 30 seconds covers the exchange
        // with the device.
        app.waitFor("failure popup", 30000) { bind.supportFragmentManager.findFragmentByTag("connect_error") != null }
        assertEquals(ctx.getString(R.string.bind_failed), bind.findViewById<TextView>(R.id.tvConnectShow).text.toString())
        // Only the credentials message arrives: after the error reply no sta-mode message follows.
        assertEquals(1, dev.received.size)
    }

    /** The set-device screen once its room list has loaded: no loading dialog, the device's name in its row. */
    private fun settingsLoaded(name: String) =
        app.waitFor("device settings of $name") { app.find { it.id == R.id.tvDeviceName && (it as TextView).text == name } != null }

    // J31
    @Test
    fun setDeviceNameAndRoomAfterBinding() {
        deviceAt("D3")
        joinHotspotByHand()
        // Waits for both device messages before rejoining HomeNet, the same order as in J30.
        app.waitFor("device bound", 30000) { device!!.received.size >= 2 }
        joined("HomeNet", 2412)
        val set = app.waitForActivity(SetDeviceActivity::class.java, 30000)
        settingsLoaded("Robot D3")
        app.clickId(R.id.rlDeviceName)
        // The name dialog's input is filled directly and confirmed, then the row is polled until
        // it shows the new name.
        type(app.dialog()!!, R.id.etDialogContent, "Hall robot")
        app.clickId(R.id.btDialogConfirm)
        app.waitFor("new name") { set.findViewById<TextView>(R.id.tvDeviceName).text == "Hall robot" }
        app.clickId(R.id.rlLocation)
        // The room dialog counts as ready once Kitchen is on screen; that name is then typed into
        // the same input and confirmed.
        app.waitFor("room options") { app.dialog() != null && app.screen().contains("Kitchen") }
        type(app.dialog()!!, R.id.etDialogContent, "Kitchen")
        app.clickId(R.id.btDialogConfirm)
        app.waitFor("new room") { set.findViewById<TextView>(R.id.tvLocation).text == "Kitchen" }
        assertTrue(userId.isNotEmpty())
    }

    // J32
    @Test
    fun wifiListPickerReturnsThePickedNetwork() {
        login()
        // Results are set without the broadcast, so WifiListActivity has to read them from the
        // WifiManager itself. Both rows share one BSSID.
        shadowOf(wifiManager()).setScanResults(listOf("HomeNet", "Office").map { s -> ScanResult().apply { SSID = s; BSSID = "02:00:00:00:00:02" } })
        val main = app.activity
        // Launched from MainActivity with request code 7, so the picker returns its result to that
        // activity.
        WifiListActivity.launch(main, 7)
        val picker = app.waitForActivity(WifiListActivity::class.java)
        app.waitFor("wifi rows") { app.screen().contains("Office") }
        // Tapping the row's parent finishes the picker at once, with RESULT_OK and the picked Wifi
        // as JSON in the result intent.
        app.find { it.id == R.id.tvWifiName && (it as TextView).text == "Office" }!!.let { (it.parent as android.view.View).performClick() }
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Office", shadowOf(picker).resultIntent.ext_getFromJsonWithClassKey(Wifi::class.java)!!.wifiName)
    }
}

/*
 * Checks rules the app's own helpers must keep by calling that code directly instead of tapping
 * through screens. Tests that need a server build an AppDriver, which starts a local CloudServer
 * and points the app's config at it; they store the driver so that tearDown stops it. The login
 * helper signs in through the app's request path and stores user and tokens as the token tests
 * then read them. The other tests set the shared config or files they need themselves.
 */
package com.mitanix.esmartbu.iot.epro

import android.content.Intent
import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface
import com.mitanix.common.command.MainProcessCommandsManager
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.mvp.model.bean.Domain
import com.mitanix.common.net.ActionUtils
import com.mitanix.common.update.UnZipUtil
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.iot.adddevice.util.AddDeviceUtil
import com.mitanix.main.ui.activity.DeviceMainActivity
import com.mitanix.main.utils.MainUtil
import com.mitanix.usercenter.mvp.model.bean.AccessTokenInfo
import com.mitanix.usercenter.mvp.model.bean.LoginBean
import com.mitanix.usercenter.mvp.model.bean.RefreshTokenInfo
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.utils.NetworkUtil
import com.welbelix.baselib.utils.ValidateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The rules the jobs rest on, called directly in the app's own code. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Stays null in tests that need no server, so tearDown does nothing for them, and still stops
     * the server when an assertion fails.
     */
    private var driver: AppDriver? = null

    @After
    fun tearDown() {
        driver?.stop()
    }

    /** Logs in on the cloud stand-in through the app's own login call and stores what it answers, as LoginActivity does. */
    private fun login(app: AppDriver, account: String): LoginBean.Result {
        // The account is created with the fixed password abc123, which the login request then
        // sends through the app's password encryption.
        app.cloud.createAccount(account, "abc123")
        val bean = ActionUtils.tryCatchStartAction(
            LoginBean.Send(account, 1, null, UserCenterUtil.encryptPassword("abc123"), null, "+1,US")
        ) as LoginBean
        // Throws here if the answer carries no result, stopping the test at login.
        val r = bean.result!!
        val now = System.currentTimeMillis()
        UserCenterUtil.user = r.user
        // The access token lives for the server's expire seconds and the refresh token for twice
        // that; e.g. expire 7200 gives 14400. Both count from now.
        UserCenterUtil.accessTokenInfo = AccessTokenInfo(now, r.expire, r.access_token)
        UserCenterUtil.refreshTokenInfo = RefreshTokenInfo(now, 2 * r.expire, r.refresh_token)
        return r
    }

    @Test
    fun accountAndPasswordFormats() {
        // Per the regex, the domain needs a dot and a final part of two or more letters, so
        // john@localhost fails; a space or an empty part before the @ also fails.
        assertTrue(ValidateUtils.validateEmail("john.doe+1@mail.example.com"))
        assertFalse(ValidateUtils.validateEmail("john@localhost"))
        assertFalse(ValidateUtils.validateEmail("john doe@mail.com"))
        assertFalse(ValidateUtils.validateEmail("@mail.com"))

        // 5 to 15 digits only: 4 digits, 16 digits and a number with dashes are all rejected.
        assertTrue(ValidateUtils.validatePhoneNo("13800138000"))
        assertFalse(ValidateUtils.validatePhoneNo("1234"))
        assertFalse(ValidateUtils.validatePhoneNo("1234567890123456"))
        assertFalse(ValidateUtils.validatePhoneNo("138-0013-8000"))

        // 6 to 16 letters or digits: the 16-character case passes, while 5 characters, 17
        // characters and a space fail.
        assertTrue(ValidateUtils.validatePassword("abc123"))
        assertTrue(ValidateUtils.validatePassword("Abcdefgh12345678"))
        assertFalse(ValidateUtils.validatePassword("abc12"))
        assertFalse(ValidateUtils.validatePassword("Abcdefgh123456789"))
        assertFalse(ValidateUtils.validatePassword("abc 123"))

        assertTrue(ValidateUtils.validateVfcode("012345"))
        assertFalse(ValidateUtils.validateVfcode("12345"))
        assertFalse(ValidateUtils.validateVfcode("1234567"))
        assertFalse(ValidateUtils.validateVfcode("12a456"))

        // 1 = email (or any non-numeric text), 2 = phone, with or without the "+cc-" prefix.
        assertEquals(1, UserCenterUtil.getAccountType("john@mail.com"))
        assertEquals(2, UserCenterUtil.getAccountType("13800138000"))
        assertEquals(2, UserCenterUtil.getAccountType("+86-13800138000"))
        assertEquals(1, UserCenterUtil.getAccountType("john"))
        // As asserted, getVfType numbers the two kinds the other way round from getAccountType:
        // email gives 2 and phone gives 1.
        assertEquals(2, UserCenterUtil.getVfType("john@mail.com"))
        assertEquals(1, UserCenterUtil.getVfType("+1-5551234567"))
        // As asserted, the region changes the result: 1234 is rejected for CN but accepted for US,
        // and letters are rejected.
        assertFalse(UserCenterUtil.checkPhone("555abc", "US"))
        assertFalse(UserCenterUtil.checkPhone("1234", "CN"))
        assertTrue(UserCenterUtil.checkPhone("1234", "US"))
    }

    @Test
    fun tokenIsRefreshedInItsLastMinuteAndRefusedOnceTheRefreshTokenLapses() {
        val app = AppDriver().also { driver = it }
        val first = login(app, "tokens@mail.com")
        assertTrue(UserCenterUtil.isLogin())
        assertTrue(UserCenterUtil.authToken())
        assertEquals(first.access_token, UserCenterUtil.accessTokenInfo!!.access_token)

        // 30 s before it lapses the access token already counts as expired; the refresh token renews both.
        val now = System.currentTimeMillis()
        // The issue time is moved back so only 30 s remain; with expire 7200 the token counts as
        // issued 7170 s ago.
        UserCenterUtil.accessTokenInfo = AccessTokenInfo(now - (first.expire - 30) * 1000L, first.expire, first.access_token)
        assertFalse(UserCenterUtil.isTokenValid())
        assertTrue(UserCenterUtil.authToken())
        // Both tokens must differ afterwards, so a refresh renews the refresh token as well.
        assertNotEquals(first.access_token, UserCenterUtil.accessTokenInfo!!.access_token)
        assertNotEquals(first.refresh_token, UserCenterUtil.refreshTokenInfo!!.refresh_token)
        assertTrue(UserCenterUtil.isTokenValid())
        assertTrue(UserCenterUtil.isRefreshTokenValid())

        // A refresh token the server no longer knows (login elsewhere) gives no new token.
        UserCenterUtil.accessTokenInfo = AccessTokenInfo(0, first.expire, "old")
        // With issue time 0 the access token is long expired, so authToken has to try the refresh
        // token, which the server now refuses.
        app.cloud.revokeTokens(first.user.user_id.toString())
        assertFalse(UserCenterUtil.authToken())
        // A refused refresh also leaves the app logged out.
        assertFalse(UserCenterUtil.isLogin())

        // A refresh token past its own lifetime is refused without asking.
        UserCenterUtil.refreshTokenInfo = RefreshTokenInfo(now - 2 * first.expire * 1000L, 2 * first.expire, "r")
        // Issued 2 * expire seconds ago with a lifetime of 2 * expire, so it has exactly reached
        // its end and already counts as lapsed.
        assertFalse(UserCenterUtil.isRefreshTokenValid())
        assertFalse(UserCenterUtil.authToken())

        // After logout both checks are false, whatever tokens were set before.
        UserCenterUtil.logout()
        assertFalse(UserCenterUtil.isLogin())
        assertFalse(UserCenterUtil.isRefreshTokenValid())
    }

    @Test
    fun baseUrlFollowsTheRegionDomainElseTheAddress() {
        // The singleton is shared across the process; this test overwrites its configUrl and
        // leaves the last value in place.
        val gm = AppGlobalManager.instance
        val domain = Domain("api.example.com", "10.1.2.3", "", "https;http", 1, null)
        gm.configUrl = ConfigUrl(address = "192.168.1.9:8080", domain = domain)
        // With a domain name present the name wins, and the protocols value https;http yields
        // https; getBaseUrl(true) uses the plain address over http instead.
        assertEquals("https://api.example.com", gm.getBaseUrl())
        assertEquals("http://192.168.1.9:8080", gm.getBaseUrl(true))

        gm.configUrl = ConfigUrl(address = "192.168.1.9:8080", domain = domain.copy(svr_domain = "", protocols = "http"))
        // Without a name the IPv4 field is used, over http since protocols now lists only http.
        assertEquals("http://10.1.2.3", gm.getBaseUrl())

        gm.configUrl = ConfigUrl(address = "192.168.1.9:8080", domain = domain.copy(svr_domain = "", svr_ipv4 = ""))
        // Without a name or an IPv4 it falls back to the address, just as with no domain at all.
        assertEquals("http://192.168.1.9:8080", gm.getBaseUrl())

        gm.configUrl = ConfigUrl(address = "192.168.1.9:8080")
        assertEquals("http://192.168.1.9:8080", gm.getBaseUrl())
    }

    /**
     * Writes each pair as one zip entry and returns the file's path for UnZipUtil. A null text
     * gives an entry with no data, as used for the folder entries ending in a slash.
     */
    private fun zip(file: File, vararg entries: Pair<String, String?>): String {
        ZipOutputStream(FileOutputStream(file)).use { z ->
            entries.forEach { (name, text) ->
                z.putNextEntry(ZipEntry(name))
                text?.let { z.write(it.toByteArray()) }
                z.closeEntry()
            }
        }
        return file.path
    }

    @Test
    fun unzipSkipsMacMetadataAndRefusesEntriesOutsideTheTarget() {
        // Cleared first so that files left by an earlier run cannot affect the existence checks.
        val base = File(RuntimeEnvironment.getApplication().cacheDir, "unzip").apply { deleteRecursively(); mkdirs() }
        val target = File(base, "out")
        val good = zip(File(base, "good.zip"), "dist/" to null, "dist/index.html" to "<html/>",
            "__MACOSX/" to null, "__MACOSX/dist/._index.html" to "junk")
        // A good archive returns the target path, and the __MACOSX entries are not written.
        assertEquals(target.path, UnZipUtil.unZip(good, target.path))
        assertEquals("<html/>", File(target, "dist/index.html").readText())
        assertFalse(File(target, "__MACOSX").exists())

        // The name ../escaped.txt would resolve to base/escaped.txt, one level above the target.
        val evil = zip(File(base, "evil.zip"), "../escaped.txt" to "x")
        // Refusal is reported as an empty string in place of the path, and nothing is written
        // beside the target.
        assertEquals("", UnZipUtil.unZip(evil, target.path))
        assertFalse(File(base, "escaped.txt").exists())
    }

    @Test
    fun deviceControlPageIsDownloadedWhenNewerOrForAnotherProduct() {
        val app = AppDriver().also { driver = it }
        login(app, "h5@mail.com")
        // Every product's page lands in this one index.html under H5_PATH, which AppDriver places
        // in this test's files dir.
        val index = File(AppGlobalConst.H5_PATH, "index.html")
        fun open(product: String) { // the stand-in serves h5_ver "2" and a page naming the product
            val page = app.launch(DeviceMainActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), DeviceMainActivity::class.java)
                    .putExtra(DeviceMainActivity.PRODUCT_CODE, product).putExtra(DeviceMainActivity.DID, "d1"))
            // Drives the looper until the control activity is finishing, which the test takes as
            // the end of its page check.
            app.waitFor("control page of $product opened") { page.isFinishing }
        }

        // The local version 1 is below the server's 2, so opening the product must download the
        // page and record version 2.
        MainUtil.setCurrentWebZipVersion("RV-100", 1)
        open("RV-100")
        assertEquals(2, MainUtil.getCurrentWebZipVersion("RV-100"))
        assertTrue(index.readText().contains("Device control: RV-100"))

        // Same server version and the page is present: the local copy stays.
        index.appendText("<!--kept-->")
        // The marker appended above shows whether the file was rewritten; with equal versions it
        // must survive the reopen.
        open("RV-100")
        assertTrue(index.readText().endsWith("<!--kept-->"))

        // Every product unpacks into the one H5 folder, so coming back must not show the other product's page.
        open("AP-10")
        // Same version for another product, yet the page has to be replaced because the folder
        // still holds RV-100's page.
        assertTrue(index.readText().contains("Device control: AP-10"))
        open("RV-100")
        // Reopening RV-100 must bring its page back although its stored version is already 2; the
        // file's text is the failure message.
        assertTrue(index.readText(), index.readText().contains("Device control: RV-100"))
    }

    @Test
    fun webCommandsAreDispatchedByName() {
        // getMainInfo is expected to report this exact address as serverApi.
        AppGlobalManager.instance.configUrl = ConfigUrl(address = "10.0.0.7:8080")
        val answers = mutableListOf<Pair<String, String>>()
        // Records each answer as a pair of callback name and payload; the assertions right after
        // each call expect the answer to be there already.
        val callback = object : ICallbackFromMainprocessToWebViewProcessInterface.Stub() {
            override fun onResult(callbackname: String, param: String) {
                answers += callbackname to param
            }
        }
        val manager = MainProcessCommandsManager()

        // The callbackname field of the JSON argument is the name the answer comes back under.
        manager.handleWebCommand("getAppPing", """{"callbackname":"cb1"}""", callback)
        assertEquals("cb1", answers.single().first)
        assertTrue(answers.single().second, answers.single().second.contains("\"data\":\"pong\""))

        manager.handleWebCommand("getMainInfo", """{"callbackname":"cb2"}""", callback)
        assertEquals("cb2", answers[1].first)
        assertTrue(answers[1].second, answers[1].second.contains("\"serverApi\":\"10.0.0.7:8080\""))
        assertTrue(answers[1].second, answers[1].second.contains("\"user_id\":\"\"")) // no one logged in

        // An unknown command produces no answer, so the count stays at two.
        manager.handleWebCommand("noSuchCommand", """{"callbackname":"cb3"}""", callback)
        assertEquals(2, answers.size)
    }

    @Test
    fun deviceHotspotsAndFiveGigahertzWifi() {
        assertTrue(AddDeviceUtil.isDeviceWifiHot("ePro_A1B2"))
        // A quoted SSID, as Android reports one, matches like the bare name.
        assertTrue(AddDeviceUtil.isDeviceWifiHot("\"ePro_A1B2\""))
        // Ordinary network names and the placeholder "<unknown ssid>" are rejected.
        assertFalse(AddDeviceUtil.isDeviceWifiHot("HomeWiFi"))
        assertFalse(AddDeviceUtil.isDeviceWifiHot("My ePro"))
        assertFalse(AddDeviceUtil.isDeviceWifiHot("<unknown ssid>"))

        // Frequencies are in MHz: 2412 and 2484, the first and last 2.4 GHz channels, are not 5
        // GHz, while 5180 to 5825 are.
        assertFalse(NetworkUtil.isWifi5GHz(2412))
        assertFalse(NetworkUtil.isWifi5GHz(2484))
        assertTrue(NetworkUtil.isWifi5GHz(5180))
        assertTrue(NetworkUtil.isWifi5GHz(5825))
        assertFalse(NetworkUtil.isWifi5GHz(5955)) // 6 GHz band
    }
}

package com.mitanix.usercenter

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.welbelix.baselib.activity.SelectImageActivity2
import java.io.File
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import com.mitanix.esmartbu.iot.epro.AppDriver
import com.mitanix.main.ui.activity.MainActivity
import com.mitanix.usercenter.ui.activity.GuideLoginActivity
import com.mitanix.usercenter.ui.activity.LoginActivity
import com.mitanix.usercenter.ui.activity.RegisterActivity
import com.mitanix.usercenter.ui.activity.AccountAndSafeActivity
import com.mitanix.usercenter.ui.activity.BindAccountActivity
import com.mitanix.usercenter.ui.activity.ChangePsdActivity
import com.mitanix.usercenter.ui.activity.ConfirmPasswordActivity
import com.mitanix.usercenter.ui.activity.DeleteAccountActivity
import com.mitanix.usercenter.ui.activity.FindPasswordActivity
import com.mitanix.usercenter.ui.activity.FindPasswordNextActivity
import com.mitanix.usercenter.ui.activity.GuideChangeAccountActivity
import com.mitanix.usercenter.ui.activity.InputVfCodeActivity
import com.mitanix.usercenter.ui.activity.MyAccountActivity
import com.mitanix.usercenter.ui.activity.RegisterNextActivity
import com.mitanix.usercenter.ui.activity.SelectCountryActivity
import com.mitanix.usercenter.ui.activity.VfcodeNotReceivedActivity
import com.mitanix.usercenter.ui.view.VfCodeInputText
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.view.AccountView
import com.welbelix.baselib.view.CommonInputDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowActivity
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import com.welbelix.baselib.view.CommonButton
import cn.jpush.android.api.CustomMessage
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.view.CommonDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J3 to J14: the account screens, on the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own driver,
     * which tearDown stops.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, whether it passed or failed, so no later test reuses this driver.
     */
    @After
    fun tearDown() = app.stop()

    /** Activities of earlier tests in this JVM are never destroyed: take them off the bus so they do not answer this test's events. */
    @Before
    fun dropStaleSubscribers() {
        // getDefault returns the process-wide bus, so registrations made by activities of earlier
        // tests are still held here.
        val bus = EventBus.getDefault()
        // Reads the bus's private subscriber map by reflection. If the library lacks this field
        // name, getDeclaredField throws and every test fails in setup. The keys are copied with
        // toList before unregistering, because unregister removes entries from this same map while
        // it would otherwise be iterated.
        val field = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (field.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
    }

    /** Clicks a view by id; a CommonButton takes clicks on its inner button. */
    private fun press(id: Int, root: View = app.top()) {
        // A missing id fails with the current screen text, which shows where the flow actually
        // stopped instead of giving a bare NullPointerException.
        val v = root.findViewById<View>(id) ?: throw AssertionError("no view $id on ${app.screen()}")
        if (v is CommonButton) v.realBtn.performClick() else v.performClick()
        // Idles the main looper so work posted by the click, such as handlers and activity starts,
        // runs before the caller inspects the screen. Without it, the next lookup or assertion
        // could still see the state from before the click.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun code(account: String): String {
        app.waitFor("code for $account") { app.cloud.lastCode(account) != null }
        return app.cloud.lastCode(account)!!
    }

    /** The user's base info on the cloud stand-in, read with the app's current token ("rc" 0 when the token is good). */
    private fun cloudBaseInfo(userId: String, token: String): String {
        val c = URL("http://127.0.0.1:${app.cloud.port()}/v1/users/$userId/base_info").openConnection() as HttpURLConnection
        // The caller passes the token captured earlier; after a logout the same token is expected
        // to be refused, which is what the "rc":0 checks look for.
        c.setRequestProperty("X-AccessToken", token)
        // HttpURLConnection throws when inputStream is read for a status of 400 or more, so error
        // replies are read from errorStream. Either way the raw body is returned for substring
        // checks.
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** From the logged-in main page: the account page, then account and security. */
    private fun openAccountAndSafety(): AccountAndSafeActivity {
        // Starts from the logged-in state and waits for MyAccountActivity before pressing, because
        // the account-and-security row only exists once that screen is on top.
        UserManager.getInstance().startAccountPage()
        app.waitForActivity(MyAccountActivity::class.java)
        press(R.id.info_account_safe)
        return app.waitForActivity(AccountAndSafeActivity::class.java) as AccountAndSafeActivity
    }

    /**
     * Sets the first view with this id on the current activity. A second field with the same id,
     * like the re-entered password, has to be reached through its container, as the tests below
     * do.
     */
    private fun type(id: Int, text: String) = app.activity.findViewById<EditText>(id).setText(text)

    /** The login guide's login button, then LoginActivity with the account, password and agreement ticked. */
    private fun openLogin(): LoginActivity {
        app.launch(GuideLoginActivity::class.java)
        app.clickId(R.id.btnLogin)
        // Returns the concrete LoginActivity so tests can read its fields, such as countryCode.
        return app.waitForActivity(LoginActivity::class.java) as LoginActivity
    }

    private fun submitLogin(account: String, password: String, agree: Boolean = true) {
        // Clears earlier toasts so the next toast read belongs to this submission only. Otherwise
        // a refusal from a previous attempt in the same test would satisfy the check.
        ShadowToast.reset()
        app.submitLogin(app.activity as LoginActivity, account, password, agree)
    }

    /** Creates the account on the stand-in and logs in through the app's own login screen. */
    private fun login(account: String = "ann@mail.test", password: String = "abc12345"): String {
        val id = app.cloud.createAccount(account, password)
        openLogin()
        submitLogin(account, password)
        // Login counts as finished only once MainActivity is up, so callers start from the main
        // page.
        app.waitForActivity(MainActivity::class.java)
        return id
    }

    // J3
    @Test
    fun guideOpensLoginAndRegisterAndBackTwiceExits() {
        val guide = app.launch(GuideLoginActivity::class.java)
        app.clickId(R.id.btnLogin)
        app.waitForActivity(LoginActivity::class.java).finish()
        app.clickId(R.id.btnRegister)
        app.waitForActivity(RegisterActivity::class.java).finish()
        // Waits until both child screens are gone and the guide is current again before it gets
        // the back presses.
        app.waitFor("guide on top") { app.activity === guide }
        // onKeyDown is called directly rather than dispatched through the window. The first press
        // only shows the exit hint and keeps the guide open.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(guide.getString(R.string.click_again_exit_app), app.toast())
        assertTrue(!guide.isFinishing)
        // A second press straight after the first finishes the guide.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(guide.isFinishing)
    }

    // J4
    @Test
    fun passwordLoginWithEmailOpensMainPage() {
        login("ann@mail.test", "abc12345")
        assertEquals("ann@mail.test", UserCenterUtil.username)
        assertTrue(UserCenterUtil.accessTokenInfo!!.access_token.isNotEmpty())
    }

    @Test
    fun passwordLoginWithPhoneAndCountryCodeOpensMainPage() {
        app.cloud.createAccount("+1-5551234567", "abc12345")
        openLogin()
        submitLogin("5551234567", "abc12345")
        app.waitForActivity(MainActivity::class.java)
        assertEquals("+1", UserCenterUtil.countryCode)
    }

    @Test
    fun passwordLoginRefusesBadEmailBadPasswordWrongPasswordAndUntickedAgreement() {
        app.cloud.createAccount("ann@mail.test", "abc12345")
        val login = openLogin()
        // Each of the first three attempts breaks one rule (email format, password format,
        // unticked agreement) and is checked at once by its toast. Only the wrong password needs a
        // server round trip, so only that one is waited for.
        submitLogin("ann@mail", "abc12345")
        assertEquals(login.getString(R.string.email_format_error), app.toast())
        submitLogin("ann@mail.test", "1")
        assertEquals(login.getString(R.string.password_format_error), app.toast())
        submitLogin("ann@mail.test", "abc12345", agree = false)
        assertEquals(login.getString(R.string.please_agree_protocol), app.toast())
        submitLogin("ann@mail.test", "wrong12345")
        app.waitFor("wrong password refusal") { app.toast() != null || app.dialog() != null }
        // The text is compared with a literal rather than a string resource, so it is expected to
        // be the server's reply, shown as is.
        assertEquals("wrong password", app.toast())
        assertTrue(app.activity is LoginActivity)
    }

    /** The bus listener's forced re-login dialog: its text, then confirm leads to the login guide, logged out. */
    private fun confirmReLogin(text: Int) {
        app.waitFor("re-login dialog") { app.dialog() is CommonDialog }
        assertTrue(app.screen(), app.screen().contains(app.activity.getString(text)))
        // The dialog's confirm button is in the baselib layout, hence the baselib R class.
        app.clickId(com.welbelix.baselib.R.id.btDialogConfirm)
        app.waitForActivity(GuideLoginActivity::class.java)
        // An empty access token shows the app logged itself out locally, not just changed screens.
        assertTrue(UserManager.getInstance().accessToken.isEmpty())
    }

    // J14
    @Test
    fun loginOnAnotherDeviceForcesReLogin() {
        login()
        // Builds a push message carrying the other-login event code. setPackage keeps the
        // broadcast inside this app's own receivers.
        val msg = CustomMessage().apply { message = AppGlobalConst.EVENT_ID_CODE_OTHER_LOGIN }
        app.activity.sendBroadcast(msg.toIntent().setPackage(app.activity.packageName))
        confirmReLogin(com.mitanix.common.R.string.accout_other_device_login)
    }

    @Test
    fun expiredTokenForcesReLogin() {
        val id = login()
        app.cloud.revokeTokens(id)
        app.launch(MainActivity::class.java)
        confirmReLogin(com.mitanix.common.R.string.login_out_time_relogin)
    }

    // J5
    @Test
    fun codeLoginWithPhoneOpensMainPage() {
        app.cloud.createAccount("+1-5551234567", "abc12345")
        val login = openLogin()
        // Switches to code login, which hides the password row, as the next line checks.
        press(R.id.tvLoginMode)
        assertEquals(View.GONE, login.findViewById<View>(R.id.rlPassword).visibility)
        type(R.id.etAccount, "5551234567")
        // isChecked = true is set directly rather than clicked, since a click toggles the box and
        // could untick it.
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        press(R.id.cbLogin)
        val input = app.waitForActivity(InputVfCodeActivity::class.java)
        // The code is looked up under the stored account form with its country code, although only
        // the bare number was typed.
        input.findViewById<VfCodeInputText>(R.id.vfcode).et_code.setText(code("+1-5551234567"))
        // Presses inside the code screen's own window rather than the driver's default root.
        press(R.id.btnConfirm, input.window.decorView)
        app.waitForActivity(MainActivity::class.java)
        // The username is kept without the country code.
        assertEquals("5551234567", UserCenterUtil.username)
    }

    // J6
    @Test
    fun registerWithEmailCodeAndPasswordOpensMainPage() {
        app.launch(GuideLoginActivity::class.java)
        app.clickId(R.id.btnRegister)
        app.waitForActivity(RegisterActivity::class.java)
        type(R.id.etAccount, "bob@mail.test")
        press(R.id.tvGetVfCode)
        val vfCode = code("bob@mail.test")
        // Once a code is requested, the get-code button is expected to show a number instead of
        // its label.
        assertTrue(app.screen(), app.activity.findViewById<android.widget.TextView>(R.id.tvGetVfCode).text.contains(Regex("\\d+")))
        type(R.id.etVfCode, vfCode)
        app.activity.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        press(R.id.cbNext)
        val next = app.waitForActivity(RegisterNextActivity::class.java)
        type(R.id.etPassword, "abc12345")
        // The re-entry field reuses the id etPassword, so it is found inside its container
        // inputRePassword; the type call above reached only the first match.
        next.findViewById<View>(R.id.inputRePassword).findViewById<EditText>(R.id.etPassword).setText("abc12345")
        press(R.id.cbComplete)
        app.waitForActivity(MainActivity::class.java)
        assertEquals("bob@mail.test", UserCenterUtil.username)
        assertTrue(UserManager.getInstance().accessToken.isNotEmpty())
    }

    @Test
    fun registeringAnExistingAccountOffersLogin() {
        app.cloud.createAccount("ann@mail.test", "abc12345")
        app.launch(GuideLoginActivity::class.java)
        app.clickId(R.id.btnRegister)
        val register = app.waitForActivity(RegisterActivity::class.java)
        type(R.id.etAccount, "ann@mail.test")
        press(R.id.tvGetVfCode)
        // For an existing account, asking for a code brings up a dialog offering login instead.
        app.waitFor("account exists dialog") { app.dialog() is CommonDialog }
        assertTrue(app.screen(), app.screen().contains(register.getString(R.string.account_exist_login_right_now)))
    }

    // J7
    @Test
    fun findPasswordSetsANewPasswordThatLogsIn() {
        app.cloud.createAccount("ann@mail.test", "abc12345")
        openLogin()
        press(R.id.tvForget)
        app.waitForActivity(FindPasswordActivity::class.java)
        type(R.id.etAccount, "ann@mail.test")
        press(R.id.tvGetVfCode)
        type(R.id.etVfCode, code("ann@mail.test"))
        press(R.id.cbNext)
        val next = app.waitForActivity(FindPasswordNextActivity::class.java)
        type(R.id.etPassword, "new12345")
        next.findViewById<View>(R.id.inputRePassword).findViewById<EditText>(R.id.etPassword).setText("new12345")
        press(R.id.cbComplete)
        // Finishing the reset returns to the login screen, where the new password must then work.
        app.waitFor("back on login") { app.activity is LoginActivity }
        submitLogin("ann@mail.test", "new12345")
        app.waitForActivity(MainActivity::class.java)
    }

    // J8
    @Test
    fun selectedCountrySetsTheCodeOnLogin() {
        val login = openLogin()
        press(R.id.rlCountry)
        val select = app.waitForActivity(SelectCountryActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.rvCountrys)
        // The country list fills asynchronously; more than ten rows means it has loaded.
        app.waitFor("country list") { (list.adapter?.itemCount ?: 0) > 10 }
        select.findViewById<EditText>(R.id.etSearch).setText("germ")
        val found = select.findViewById<RecyclerView>(R.id.rvSearch)
        app.waitFor("search result") { found.childCount > 0 }
        // "germ" must narrow the search list to exactly one country.
        assertEquals(1, found.adapter!!.itemCount)
        found.getChildAt(0).performClick()
        // Waiting for the picker to be destroyed makes sure its result has reached the login
        // screen before that screen is read.
        app.waitFor("country picked") { select.isDestroyed }
        assertEquals("+49", login.findViewById<android.widget.TextView>(R.id.tvSelectCountry).text.toString())
        // The country code is shown with "+" but kept in countryCode without it.
        assertEquals("49", login.countryCode)
    }

    // J9
    @Test
    fun myAccountChangesNicknameOnServerAndLogsOut() {
        val id = login()
        // The token is captured before logout so the server can later be asked whether it still
        // accepts it.
        val token = UserManager.getInstance().accessToken
        UserManager.getInstance().startAccountPage()
        val page = app.waitForActivity(MyAccountActivity::class.java)
        press(R.id.info_nick_name)
        app.waitFor("nickname dialog") { app.dialog() is CommonInputDialog }
        app.dialog()!!.findViewById<EditText>(com.welbelix.baselib.R.id.etDialogContent).setText("Annie")
        press(com.welbelix.baselib.R.id.btDialogConfirm)
        app.waitFor("nickname shown") { page.findViewById<AccountView>(R.id.info_nick_name).rightTv().text.toString() == "Annie" }
        // Checks the stored nick in the server's JSON, not just the label on screen.
        assertTrue(cloudBaseInfo(id, token).contains("\"nick\":\"Annie\""))
        press(R.id.btn_login_out)
        app.waitFor("logout dialog") { app.dialog() is CommonDialog }
        press(com.welbelix.baselib.R.id.btDialogConfirm)
        app.waitFor("login page") { app.activity is GuideLoginActivity || app.activity is LoginActivity }
        // After logout, the old token must no longer get "rc":0, so the logout reached the server.
        assertFalse(cloudBaseInfo(id, token).contains("\"rc\":0"))
    }

    /** My account's avatar: the picker opens, [choice] is tapped; returns the picker and the request it started ([action]). */
    private fun choosePhoto(choice: Int, action: String, vararg permissions: String): Pair<Activity, ShadowActivity.IntentForResult> {
        // Permissions are granted first so the picker does not stop on a runtime permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        UserManager.getInstance().startAccountPage()
        app.waitForActivity(MyAccountActivity::class.java)
        press(R.id.info_head)
        val picker = app.waitForActivity(SelectImageActivity2::class.java)
        val label = picker.getString(choice)
        app.waitFor("photo choices") { app.screen().contains(label) }
        app.click(label)
        // peek leaves the started request in the queue, so the following
        // nextStartedActivityForResult returns the same request the wait matched.
        app.waitFor(action) { shadowOf(picker).peekNextStartedActivityForResult()?.intent?.action == action }
        return picker to shadowOf(picker).nextStartedActivityForResult
    }

    // J9: an album photo, cropped and compressed, becomes the avatar on the server
    @Test
    fun avatarFromAlbumIsCroppedCompressedAndUploaded() {
        val id = login()
        val token = UserManager.getInstance().accessToken
        val (picker, pick) = choosePhoto(com.welbelix.baselib.R.string.select_from_phone_album, Intent.ACTION_PICK,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(picker).nextStartedActivityForResult
        // The crop request's action and its outputX of 200 are checked together as one pair.
        assertEquals("com.android.camera.action.CROP" to 200, crop.intent.action to crop.intent.getIntExtra("outputX", 0))
        val cropped = File(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        // Plays the crop app's part by writing a 200 by 200 PNG to the output path named in the
        // crop request.
        cropped.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The crop result comes back with null data, so the picker has to read the file it asked
        // the cropper to write.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, null)
        // Waits until the app's picture URL points at this user's avatar path, which means the
        // upload finished.
        app.waitFor("avatar uploaded") { UserCenterUtil.picUrl.contains("/files/avatars/$id") }
        assertTrue(cloudBaseInfo(id, token).contains("/files/avatars/$id"))
    }

    // J9: the system ends the app while the camera is in front; the photo comes back to a rebuilt picker
    @Test
    fun cameraPhotoReturningToARebuiltPickerIsCropped() {
        login()
        val (picker, capture) = choosePhoto(com.welbelix.baselib.R.string.take_a_picture, MediaStore.ACTION_IMAGE_CAPTURE,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Saves the picker's state as the system would before ending the process.
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(picker, it) }
        SelectImageActivity2.imageUri = null // what the ended process held in memory
        // A new picker is rebuilt with the saved bundle, so the capture uri can only come from
        // that state, since the static was cleared.
        val rebuilt = Robolectric.buildActivity(SelectImageActivity2::class.java, picker.intent).setup(state).get()
        shadowOf(rebuilt).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val crop = shadowOf(rebuilt).nextStartedActivityForResult
        // The crop must take the very uri the camera was told to write to.
        assertEquals(capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT), crop.intent.data)
    }

    // J10
    @Test
    fun changeEmailThroughGuidePasswordAndCode() {
        login("ann@mail.test", "abc12345")
        openAccountAndSafety()
        press(R.id.avEmail)
        app.waitForActivity(GuideChangeAccountActivity::class.java)
        press(R.id.btnConfirm)
        app.waitForActivity(ConfirmPasswordActivity::class.java)
        type(R.id.etPassword, "abc12345")
        press(R.id.cbNext)
        val bind = app.waitForActivity(BindAccountActivity::class.java)
        // The email input is reached inside its cvEmail container, since etAccount is looked up
        // within it.
        bind.findViewById<View>(R.id.cvEmail).findViewById<EditText>(R.id.etAccount).setText("ann2@mail.test")
        press(R.id.tvGetVfCode)
        type(R.id.etVfCode, code("ann2@mail.test"))
        press(R.id.btn_verify_bind)
        app.waitFor("bound") { bind.isFinishing }
        // The bind screen has finished, so the current activity is the one beneath it.
        val safe = app.activity
        assertEquals("ann2@mail.test", UserManager.getInstance().email)
        assertTrue(app.screen(), safe.findViewById<AccountView>(R.id.avEmail).rightTv().text.isNotEmpty())
    }

    // J11
    @Test
    fun changedPasswordIsNeededToLogInAgain() {
        login("ann@mail.test", "abc12345")
        openAccountAndSafety()
        press(R.id.avChangePsd)
        val change = app.waitForActivity(ChangePsdActivity::class.java)
        change.findViewById<View>(R.id.cvOldPassword).findViewById<EditText>(R.id.etPassword).setText("abc12345")
        change.findViewById<View>(R.id.cvNewPassword).findViewById<EditText>(R.id.etPassword).setText("new12345")
        change.findViewById<View>(R.id.cvReNewPassword).findViewById<EditText>(R.id.etPassword).setText("new12345")
        press(R.id.cbComplete)
        // A password change may land on either the login guide or the login screen; both are
        // accepted.
        app.waitFor("login page") { change.isFinishing && (app.activity is GuideLoginActivity || app.activity is LoginActivity) }
        if (app.activity is GuideLoginActivity) { app.clickId(R.id.btnLogin); app.waitForActivity(LoginActivity::class.java) }
        submitLogin("ann@mail.test", "abc12345")
        // Any toast after the old password counts as the refusal, and the screen must stay on
        // login.
        app.waitFor("old password refused") { app.toast() != null }
        assertTrue(app.activity is LoginActivity)
        submitLogin("ann@mail.test", "new12345")
        app.waitForActivity(MainActivity::class.java)
    }

    // J12
    @Test
    fun deleteAccountWithCodeReturnsToLoginGuide() {
        login("ann@mail.test", "abc12345")
        openAccountAndSafety()
        press(R.id.avDelete)
        app.waitForActivity(DeleteAccountActivity::class.java)
        press(R.id.btn_delete_account)
        val input = app.waitForActivity(InputVfCodeActivity::class.java)
        input.findViewById<VfCodeInputText>(R.id.vfcode).et_code.setText(code("ann@mail.test"))
        press(R.id.btnConfirm)
        // Deleting the account signs out back to the login guide.
        app.waitForActivity(GuideLoginActivity::class.java)
        app.cloud.createAccount("ann@mail.test", "abc12345") // refused while the account still exists
    }

    // J13
    @Test
    fun codeNotReceivedOpensTheHelpPage() {
        app.launch(GuideLoginActivity::class.java)
        app.clickId(R.id.btnRegister)
        app.waitForActivity(RegisterActivity::class.java)
        press(R.id.tvVfCodeAlert)
        val help = app.waitForActivity(VfcodeNotReceivedActivity::class.java)
        // The help screen must show the not-received explanation text.
        assertTrue(app.screen(), app.screen().contains(help.getString(R.string.uc_vfcode_not_received_alert)))
    }
}

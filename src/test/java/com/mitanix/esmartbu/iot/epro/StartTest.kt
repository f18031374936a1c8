/*
 * Drives the app from SplashActivity under Robolectric against the cloud server that AppDriver
 * serves on 127.0.0.1. The tests cover first start, declining privacy, an unreachable region
 * server and the privacy link. Each test gets a new AppDriver from the field initializer, and
 * tearDown stops it. privacyDialog is the shared prelude: it launches the splash and waits until a
 * PrivacyDialog is the shown dialog.
 */
package com.mitanix.esmartbu.iot.epro

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.main.R
import com.mitanix.main.ui.activity.SplashActivity
import com.mitanix.main.ui.popup.PrivacyDialog
import com.mitanix.main.utils.MainUtil
import com.mitanix.usercenter.ui.activity.GuideLoginActivity
import com.mitanix.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J1 start and J2 privacy links, from the launcher activity on the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    private fun privacyDialog(): PrivacyDialog {
        app.launch(SplashActivity::class.java)
        // The dialog appears some time after launch, so the cast below runs only after this wait
        // has seen a PrivacyDialog.
        app.waitFor("privacy dialog") { app.dialog() is PrivacyDialog }
        return app.dialog() as PrivacyDialog
    }

    @Test
    fun firstStartLooksUpTheRegionAsksPrivacyThenOpensLoginGuide() {
        privacyDialog()
        app.clickId(R.id.agree)
        app.waitForActivity(GuideLoginActivity::class.java)
        assertTrue(MainUtil.isReadPrivacy())
        // The base URL must carry the local server's port, which shows the app took its address
        // from that server.
        assertEquals("http://127.0.0.1:${app.cloud.port()}", AppGlobalManager.instance.getBaseUrl())
        assertTrue(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()).isNotEmpty())
    }

    @Test
    fun decliningPrivacyClosesTheApp() {
        privacyDialog()
        val splash = app.activity
        app.clickId(R.id.cancel)
        assertTrue(splash.isFinishing)
        assertFalse(MainUtil.isReadPrivacy())
    }

    @Test
    fun unreachableRegionServerSaysBusyAndCloses() {
        // Stopping the server before launch makes the first request fail, and the 30-second wait
        // gives that failure time to end in the busy toast.
        app.cloud.stop()
        val splash = app.launch(SplashActivity::class.java)
        app.waitFor("busy toast", 30000) { app.toast() != null }
        assertEquals(splash.getString(R.string.system_busy), app.toast())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun privacyLinkOpensTheUserAgreementPage() {
        val text = privacyDialog().findViewById<TextView>(R.id.content_pri).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The first clickable span of the content text is clicked, with the view from app.top() as
        // the view onClick requires.
        spans[0].onClick(app.top())
        val web = app.waitForActivity(WebViewActivity::class.java)
        // The extras' toString is searched rather than one known key, so the check holds whatever
        // extra name carries the URL.
        assertTrue(web.intent.extras.toString().contains("http://127.0.0.1:${app.cloud.port()}/pages/usage"))
    }
}

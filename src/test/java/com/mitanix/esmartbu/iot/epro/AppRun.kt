/*
 * Drives one start of the app under Robolectric against a local CloudServer. It launches the
 * splash screen, waits for the privacy dialog, agrees, and waits for the guide login screen,
 * printing the visible texts after each step.
 */
package com.mitanix.esmartbu.iot.epro

import com.mitanix.main.R
import com.mitanix.main.ui.activity.SplashActivity
import com.mitanix.main.ui.popup.PrivacyDialog
import com.mitanix.usercenter.ui.activity.GuideLoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start command (README): starts the app from its launcher on the cloud stand-in and prints each screen. */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        val app = AppDriver()
        println("cloud stand-in listening on 127.0.0.1:${app.cloud.port()}")
        app.launch(SplashActivity::class.java)
        println("screen> ${app.screen()}")
        app.waitFor("privacy dialog") { app.dialog() is PrivacyDialog }
        println("screen> ${app.screen()}")
        println("tap> agree")
        app.clickId(R.id.agree)
        app.waitForActivity(GuideLoginActivity::class.java)
        println("screen> ${app.screen()}")
        // Closes the open activities and shuts down the CloudServer that the driver started.
        app.stop()
    }
}

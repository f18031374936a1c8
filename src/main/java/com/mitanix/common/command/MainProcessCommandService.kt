package com.mitanix.common.command

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The main-process end of the WebView JS bridge; WebViewProcessCommandsDispatcher binds it.
 */
class MainProcessCommandService : Service() {
    private val manager = MainProcessCommandsManager()

    override fun onBind(intent: Intent?): IBinder = manager
}

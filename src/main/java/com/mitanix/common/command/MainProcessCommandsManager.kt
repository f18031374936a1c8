package com.mitanix.common.command

import com.google.gson.Gson
import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface
import com.mitanix.common.IWebviewProcessToMainProcessInterface
import com.mitanix.common.autoservice.webview.Command
import com.welbelix.baselib.utils.LogTools
import java.util.ServiceConfigurationError
import java.util.ServiceLoader

/**
 * Runs a page's command in the main process: the Command registered under that name()
 * (META-INF/services/com.mitanix.common.autoservice.webview.Command) gets the JSON parameters as a
 * Map (Gson: numbers become Double) and the callback for its reply. Unknown names are ignored.
 */
class MainProcessCommandsManager : IWebviewProcessToMainProcessInterface.Stub() {

    override fun handleWebCommand(commandName: String, jsonParams: String, callback: ICallbackFromMainprocessToWebViewProcessInterface?) {
        val params = Gson().fromJson(jsonParams, Map::class.java) ?: HashMap<Any, Any>()
        val command = commands[commandName]
        if (command == null) {
            LogTools.debug(TAG, "no command $commandName")
            return
        }
        command.execute(params, callback)
    }

    companion object {
        private const val TAG = "MainProcessCommands"

        /** Every registered Command by its name(); a provider that fails to load is left out. */
        val commands: Map<String, Command> by lazy {
            val map = HashMap<String, Command>()
            val iterator = ServiceLoader.load(Command::class.java, Command::class.java.classLoader).iterator()
            while (iterator.hasNext()) {
                try {
                    val command = iterator.next()
                    map[command.name()] = command
                } catch (e: ServiceConfigurationError) {
                    LogTools.error(TAG, e)
                }
            }
            map
        }
    }
}

/*
 * Opens the message centre and fetches the unread summary, the latter on the IO dispatcher so a
 * caller may suspend on it from the main thread.
 */
package com.mitanix.message

import com.mitanix.common.autoservice.IMessageService
import com.mitanix.common.mvp.model.bean.MessageSummary
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.message.mvp.model.bean.GetMessageSummaryBean
import com.mitanix.message.ui.activity.MessageCenterActivity
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.LogTools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * IMessageService of the message module (registered in META-INF/services).
 */
class MessageServiceImpl : IMessageService {

    override fun startMessagePage() {
        ActivityLaunchUtils.launchByApplication(MessageCenterActivity::class.java)
    }

    /**
     * Asks the server for the unread summary; any failure reads as "no unread messages".
     */
    override suspend fun getMessageSummary(): MessageSummary = withContext(Dispatchers.IO) {
        try {
            // A result of another type makes the cast throw ClassCastException, which lands in the
            // catch and gives the same fallback.
            val bean = GetMessageSummaryBean.Send().apply() as GetMessageSummaryBean?
            val summary = bean?.result
            // Both a SUCCESS code and a non-null result are needed; otherwise the reply is no
            // unread messages with a count of "0".
            if (bean?.code == ErrorStatus.SUCCESS && summary != null) summary else MessageSummary(false, "0")
        } catch (e: Exception) {
            LogTools.error("MessageServiceImpl", e)
            MessageSummary(false, "0")
        }
    }
}

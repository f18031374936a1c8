/*
 * Declares a page starter and a suspending MessageSummary fetch.
 */
package com.mitanix.common.autoservice

import com.mitanix.common.mvp.model.bean.MessageSummary

interface IMessageService {
    fun startMessagePage()

    suspend fun getMessageSummary(): MessageSummary
}

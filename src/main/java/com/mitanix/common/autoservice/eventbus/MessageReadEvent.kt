/*
 * Holds one nullable MessageSummary, which stays null until a caller assigns it.
 */
package com.mitanix.common.autoservice.eventbus

import com.mitanix.common.mvp.model.bean.MessageSummary

class MessageReadEvent{
    var messageSummary: MessageSummary? = null
}

/*
 * A serializable flag for whether messages exist, with its data string.
 */
package com.mitanix.common.mvp.model.bean

import java.io.Serializable

data class MessageSummary(
  var haveMessage: Boolean,var data: String
):Serializable

/*
 * Holds one robot message. judge() returns the mutable judgeValue flag, which starts false, and
 * status can also be changed in place.
 */
package com.mitanix.message.mvp.model.bean

import com.welbelix.baselib.interface_.Judgable

data class SweepRobotMessage(
    val uid:String,
    val title:String,
    val content:String,
    val created_time:String,
    var status:Int,
    val sender:String,
    override var judgeValue: Boolean = false
):Judgable {
    override fun judge(): Boolean {
        return judgeValue
    }
}

/*
 * Pairs an icon id and text with a judged flag that judge returns as is; content2 is declared in
 * the body, so it stays out of equality and toString.
 */
package com.welbelix.baselib.bean

import com.welbelix.baselib.interface_.Judgable

data class SelectPhotoItem(
    val icon: Int,
    var content: String,
    override var judgeValue: Boolean = false
) :
    Judgable {
    var content2 = ""
    override fun judge(): Boolean {
        return judgeValue
    }

    override fun toString(): String {
        return "SelectPhotoItem(icon=$icon, content=$content, judgeValue=$judgeValue)"
    }


}

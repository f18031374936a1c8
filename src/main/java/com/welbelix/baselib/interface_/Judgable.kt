/*
 * Declares a mutable boolean result and a judge method that returns a boolean.
 */
package com.welbelix.baselib.interface_

interface Judgable {
    var judgeValue: Boolean

    fun judge(): Boolean
}

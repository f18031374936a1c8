/*
 * Callback contract passing a raw touch event with its round-menu position.
 */
package com.mitanix.usercenter.ui.view.roundmenu.interf

import android.view.MotionEvent

interface OnMenuTouchListener {
    fun OnTouch(event: MotionEvent, position: Int)
}

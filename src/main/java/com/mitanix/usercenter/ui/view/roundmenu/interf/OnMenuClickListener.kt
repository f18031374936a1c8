/*
 * Callback contract reporting which round-menu position was clicked.
 */
package com.mitanix.usercenter.ui.view.roundmenu.interf

interface OnMenuClickListener {
    fun OnMenuClick(position: Int)
}

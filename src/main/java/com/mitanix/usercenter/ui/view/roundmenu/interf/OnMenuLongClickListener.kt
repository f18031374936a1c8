/*
 * Callback contract reporting which round-menu position received a long click.
 */
package com.mitanix.usercenter.ui.view.roundmenu.interf

interface OnMenuLongClickListener {
    fun OnMenuLongClick(position: Int)
}

/*
 * Remembers which EditTexts a TextWatcher was attached to, so that the same watcher can later be
 * removed from exactly those fields.
 */
package com.welbelix.baselib.view

import android.text.TextWatcher
import android.widget.EditText

class BindEditViewHelper {

    val editViews: ArrayList<EditText> = ArrayList()

    fun bindEditViews(editViews: ArrayList<EditText>, textWatcher: TextWatcher) {
        this.editViews.clear()
        this.editViews.addAll(editViews)
        this.editViews.forEach {
            it.addTextChangedListener(textWatcher)
        }
    }

    /**
     * Must receive the same watcher instance that was passed to bindEditViews.
     */
    fun unbindEditViews(textWatcher: TextWatcher) {
        editViews.forEach {
            it.removeTextChangedListener(textWatcher)
        }
        editViews.clear()
    }
}

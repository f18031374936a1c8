/*
 * Adds a tap-to-clear icon to a text field, shown in the right compound drawable slot only while
 * the field has focus and holds text. Every constructor runs init, which sizes the icon and
 * installs a text watcher. The watcher and onFocusChanged both call updateClearIcon, which
 * rebuilds the four compound drawables and keeps the left, top and bottom ones. onTouchEvent
 * treats a finger lifted over the icon area as a request to clear.
 */
package com.welbelix.baselib.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * EditText with a clear icon on the right while it has focus and holds text. Tapping the icon
 * empties the field. The left, top and bottom drawables are left as they are.
 */
class ClearableEditText : AppCompatEditText {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private var clearDrawable: Drawable? = null

    private fun init() {
        // 18 dp rounded to the nearest pixel; at density 2.75 this is 18 * 2.75 + 0.5 = 50.0, so
        // 50 px.
        val size = (18 * resources.displayMetrics.density + 0.5f).toInt()
        // If the drawable cannot be loaded this stays null: the right slot is then always empty
        // and the touch check never fires.
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.apply {
            setBounds(0, 0, size, size)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        // Matches the icon to the starting focus and text, which the watcher, added after the
        // super constructor ran, has not seen.
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawables
        setCompoundDrawables(drawables[0], drawables[1], if (show) clearDrawable else null, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The right slot holds the icon only while it is shown, so taps there pass through when it
        // is hidden.
        val icon = compoundDrawables[2]
        // Only the release counts, anywhere in the icon's width inward from the right padding. For
        // example, width 600, paddingRight 20 and a 50 px icon clear on release at x >= 530.
        if (icon != null && event.action == MotionEvent.ACTION_UP
            && event.x >= width - paddingRight - icon.bounds.width()
        ) {
            // Emptying the text fires the watcher, which hides the icon again; returning true
            // keeps this release from reaching the base class.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}

/*
 * Wraps an inflated Button in a LinearLayout and, once EditTexts are bound, enables the button
 * only while every bound field has text. Binding and unbinding both pass the single textWatcher
 * instance to BindEditViewHelper, so unbind removes the same listener it added. setEnable has no
 * effect while any fields are bound, which leaves field-driven state in charge. Clicks on the
 * inner Button are reported as clicks on this CommonButton.
 */
package com.welbelix.baselib.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.welbelix.baselib.R

class CommonButton constructor(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    private val bindEditViewHelper: BindEditViewHelper = BindEditViewHelper()

    companion object {
        const val TAG = "CommonButton"
    }

    /**
     * Inflation must come before findViewById(R.id.btn) finds anything.
     */
    init {
        this.initView()
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.CommonButton, 0, 0)
        val btnText = ta.getString(R.styleable.CommonButton_btn_text)
        findViewById<Button>(R.id.btn).text = btnText
        ta.recycle()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_common_button, this, true)
    }

    /**
     * Binding does not update the button by itself; its state changes only after a bound field's
     * text changes.
     */
    fun bindEditViews(editViews: ArrayList<EditText>) {
        bindEditViewHelper.bindEditViews(editViews, textWatcher)
    }

    fun unbindEditViews() {
        bindEditViewHelper.unbindEditViews(textWatcher)
    }

    /**
     * The click is forwarded with this CommonButton as the view. A null listener still installs
     * the lambda, so the inner button stays clickable and does nothing.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        findViewById<Button>(R.id.btn).setOnClickListener {
            clickListener?.onClick(this@CommonButton)
        }
    }

    fun setEnable(flag : Boolean){
        // Ignored while fields are bound, because the text watcher decides the state then.
        if (bindEditViewHelper.editViews.isEmpty()){
            findViewById<Button>(R.id.btn).isEnabled = flag
            findViewById<Button>(R.id.btn).alpha = if (flag) 1.0f else 0.3f
        }
    }

    /**
     * Kept as one property so that bind and unbind pass the identical watcher object.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // the button is enabled only while every bound input has text
            var hasEmptyInput = false
            // Rechecks all bound fields on every change. With an empty list, hasEmptyInput stays
            // false and the button is enabled.
            for(editView in bindEditViewHelper.editViews) {
                if(TextUtils.isEmpty(editView.text.toString())) {
                    hasEmptyInput = true
                    break
                }
            }
            findViewById<Button>(R.id.btn).isEnabled = !hasEmptyInput
            findViewById<Button>(R.id.btn).alpha = if (!hasEmptyInput) 1.0f else 0.3f
        }
    }

    /**
     * Gives direct access to the inner Button, looked up again on each read.
     */
    val realBtn: Button
        get() = findViewById(R.id.btn)
}

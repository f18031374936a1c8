/*
 * Builds a labelled input row whose inner field is chosen by an XML attribute. During construction
 * the base layout is inflated first, then the styled attributes choose one of several sub-layouts
 * (country code, account, password, phone, email, verification code) to add into a shared
 * container. Title, hint and tag attributes fill the shared labels and the field. Each text field
 * gets a watcher that swaps its left icon between a filled and an empty look. Setting empty text
 * right after adding the watcher applies the empty icon at start. Every view lookup goes through
 * findViewById, so all ids must exist once inflation is done.
 */
package com.mitanix.usercenter.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mitanix.usercenter.R
import com.welbelix.baselib.utils.ext_setLeftImageResource
import com.welbelix.baselib.view.ClearableEditText

/**
 * Compound view that all of its setup does in init; it exposes no setters, so the attributes read
 * there fix its shape for its lifetime and at most one sub-layout is ever added to llContainer.
 */
class InputContainerView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {
        const val TAG = "InputContainerView"
    }

    init {

        // Must run before any findViewById below, because rlSmallTitle, the helper labels, tvTag
        // and llContainer all come from the layout that initView inflates; without it every lookup
        // would return null and fail.
        initView()
        // The TypedArray is held through the whole when-block and released by recycle at the end,
        // so every attribute read must happen before that call.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputContainerView, 0, 0)
        val titleText = typedArray.getString(R.styleable.InputContainerView_titleText)
        val inputType = typedArray.getString(R.styleable.InputContainerView_inputType)
        val hintText = typedArray.getString(R.styleable.InputContainerView_hintText)
        val tagText = typedArray.getString(R.styleable.InputContainerView_tagText)
        // The small title shows unless the attribute is explicitly false; GONE also removes its
        // space from the layout.
        val showSmallTitle = typedArray.getBoolean(R.styleable.InputContainerView_showSmallTitle, true)
        if (!showSmallTitle) {
            findViewById<RelativeLayout>(R.id.rlSmallTitle).visibility = View.GONE
        }
        // The match is on the exact string; a null, missing or unknown value falls to the empty
        // else branch, leaving the base layout with no inner field and its labels as inflated.
        when (inputType) {
            "countrycode" -> {
                // A null titleText falls back to the type's default string; the same text is
                // copied into all three labels, here and in every branch below.
                findViewById<TextView>(R.id.tvHelper1).text = titleText ?: context.getString(R.string.country_area)
                findViewById<TextView>(R.id.tvHelper2).text = titleText ?: context.getString(R.string.country_area)
                findViewById<TextView>(R.id.tvTag).text = titleText ?: context.getString(R.string.country_area)
                // Inflating with a null root means the sub-layout's own layout_* attributes are
                // not applied; it is added to llContainer with that container's default layout
                // params.
                findViewById<LinearLayout>(R.id.llContainer).addView(LayoutInflater.from(context).inflate(R.layout.layout_input_countrycode, null, false))
            }
            "account" -> {
                findViewById<TextView>(R.id.tvHelper1).text = titleText ?: context.getString(R.string.account)
                findViewById<TextView>(R.id.tvHelper2).text = titleText ?: context.getString(R.string.account)
                findViewById<TextView>(R.id.tvTag).text = titleText ?: context.getString(R.string.account)
                findViewById<LinearLayout>(R.id.llContainer).addView(LayoutInflater.from(context).inflate(R.layout.layout_input_account, null, false))
                // A null or empty hint leaves the hint defined in the sub-layout unchanged.
                if (hintText?.isNotEmpty() == true) {
                    findViewById<ClearableEditText>(R.id.etAccount).setHint(hintText)
                }

                // The watcher swaps the tvAccountTag icon between the filled user icon when there
                // is text and the gray one when there is none.
                findViewById<ClearableEditText>(R.id.etAccount).addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (!TextUtils.isEmpty(s.toString())) {
                                //设置有内容的左边图标
                                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.ic_login_user)
                            } else {
                                //设置空内容的左边图标
                                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.ic_login_user_gray)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }


                    }
                )
                // Setting empty text after the watcher is attached fires it once, so the gray icon
                // is in place before the user types.
                findViewById<ClearableEditText>(R.id.etAccount).setText("")
            }
            "password" -> {
                findViewById<TextView>(R.id.tvHelper1).text = titleText ?: context.getString(R.string.password)
                findViewById<TextView>(R.id.tvHelper2).text = titleText ?: context.getString(R.string.password)
                findViewById<TextView>(R.id.tvTag).text = titleText ?: context.getString(R.string.password)
                findViewById<LinearLayout>(R.id.llContainer).addView(LayoutInflater.from(context).inflate(R.layout.layout_input_password, null, false))
                if (hintText?.isNotEmpty() == true) {
                    findViewById<ClearableEditText>(R.id.etPassword).setHint(hintText)
                }
                // A non-empty tagText turns the tag into a text label: its left icon is cleared
                // and the text shown instead, and the watcher below then never sets an icon again.
                if (tagText?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.tvPasswordTag).ext_setLeftImageResource(null)
                    findViewById<TextView>(R.id.tvPasswordTag).setText(tagText)
                }
                // The typeface is read while the field is in the visible-password variation, then
                // reapplied after switching to the hidden password type, because password input
                // types can change the field's typeface; this keeps one font whether the password
                // is hidden or shown.
                findViewById<ClearableEditText>(R.id.etPassword).setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                val typeface = findViewById<ClearableEditText>(R.id.etPassword).getTypeface()
                findViewById<ClearableEditText>(R.id.etPassword).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                findViewById<ClearableEditText>(R.id.etPassword).setTypeface(typeface)
                // The eye checkbox shows the password when checked and hides it when unchecked,
                // and each time it restores the saved typeface, which setInputType would otherwise
                // replace.
                findViewById<CheckBox>(R.id.cbEyes).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        findViewById<ClearableEditText>(R.id.etPassword).setInputType(
                            if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        findViewById<ClearableEditText>(R.id.etPassword).setTypeface(typeface)
                    }

                })
                findViewById<ClearableEditText>(R.id.etPassword).addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // The early return keeps the tag text from being overwritten by lock
                            // icons whenever a custom tag was given.
                            if (tagText?.isNotEmpty() == true) return
                            if (!TextUtils.isEmpty(s.toString())) {
                                //设置有内容的左边图标
                                findViewById<TextView>(R.id.tvPasswordTag).ext_setLeftImageResource(R.mipmap.ic_login_lock)
                            } else {
                                //设置空内容的左边图标
                                findViewById<TextView>(R.id.tvPasswordTag).ext_setLeftImageResource(R.mipmap.ic_login_lock_gray)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    }
                )
                // Fires the watcher once; with no tagText this sets the gray lock icon.
                findViewById<ClearableEditText>(R.id.etPassword).setText("")
            }
            "phone" -> {
                findViewById<TextView>(R.id.tvHelper1).text = titleText ?: context.getString(R.string.phone_name)
                findViewById<TextView>(R.id.tvHelper2).text = titleText ?: context.getString(R.string.phone_name)
                findViewById<TextView>(R.id.tvTag).text = titleText ?: context.getString(R.string.phone_name)
                // Phone reuses the account sub-layout, so it shares the etAccount and tvAccountTag
                // ids and swaps only the icons.
                findViewById<LinearLayout>(R.id.llContainer).addView(LayoutInflater.from(context).inflate(R.layout.layout_input_account, null, false))
                // Sets the unfilled phone icon at once; the setText at the end of this branch sets
                // that same icon again through the watcher.
                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.new_phone_nor)
                if (hintText?.isNotEmpty() == true) {
                    findViewById<ClearableEditText>(R.id.etAccount).setHint(hintText)
                }
                findViewById<ClearableEditText>(R.id.etAccount).addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (!TextUtils.isEmpty(s.toString())) {
                                //设置有内容的左边图标
                                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.new_phone_pre)
                            } else {
                                //设置空内容的左边图标
                                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.new_phone_nor)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    }
                )
                findViewById<ClearableEditText>(R.id.etAccount).setText("")
            }
            "email" -> {
                findViewById<TextView>(R.id.tvHelper1).text = titleText ?: context.getString(R.string.email_name)
                findViewById<TextView>(R.id.tvHelper2).text = titleText ?: context.getString(R.string.email_name)
                findViewById<TextView>(R.id.tvTag).text = titleText ?: context.getString(R.string.email_name)
                // Email also reuses the account sub-layout and its ids.
                findViewById<LinearLayout>(R.id.llContainer).addView(LayoutInflater.from(context).inflate(R.layout.layout_input_account, null, false))
                // The phone icon set here is replaced by the unfilled email icon when setText("")
                // at the end of this branch fires the watcher.
                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.new_phone_nor)
                if (hintText?.isNotEmpty() == true) {
                    findViewById<ClearableEditText>(R.id.etAccount).setHint(hintText)
                }
                findViewById<ClearableEditText>(R.id.etAccount).addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (!TextUtils.isEmpty(s.toString())) {
                                //设置有内容的左边图标
                                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.email_pre)
                            } else {
                                //设置空内容的左边图标
                                findViewById<TextView>(R.id.tvAccountTag).ext_setLeftImageResource(R.mipmap.email_nor)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                    }
                )
                findViewById<ClearableEditText>(R.id.etAccount).setText("")
            }
            "vfcode" -> {
                findViewById<TextView>(R.id.tvHelper1).text = titleText ?: context.getString(R.string.vfcode)
                findViewById<TextView>(R.id.tvHelper2).text = titleText ?: context.getString(R.string.vfcode)
                findViewById<TextView>(R.id.tvTag).text = titleText ?: context.getString(R.string.vfcode)
                findViewById<LinearLayout>(R.id.llContainer).addView(LayoutInflater.from(context).inflate(R.layout.layout_input_vfcode, null, false))
                // The get-code button starts in its disabled state via disableUI; nothing in this
                // view enables it again.
                findViewById<CountDownButton>(R.id.tvGetVfCode).disableUI()
                // The verification-code field swaps the tvVfCodeTag icon between the input and
                // empty-input icons, and setText("") below applies the empty one at start.
                findViewById<ClearableEditText>(R.id.etVfCode).addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (!TextUtils.isEmpty(s.toString())) {
                                //设置有内容的左边图标
                                findViewById<TextView>(R.id.tvVfCodeTag).ext_setLeftImageResource(R.mipmap.ic_vfcode_input)
                            } else {
                                //设置空内容的左边图标
                                findViewById<TextView>(R.id.tvVfCodeTag).ext_setLeftImageResource(R.mipmap.ic_vfcode_input_empty)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                    }
                )
                findViewById<ClearableEditText>(R.id.etVfCode).setText("")
            }

            else -> {
            }
        }
        // Releases the TypedArray once all attributes have been read and applied.
        typedArray.recycle()
    }

    /**
     * Adds layout_input as the single base child of this RelativeLayout; called once from init,
     * and a second call would add a duplicate set of views with the same ids.
     */
    private fun initView() {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_input, null, false))
    }
}

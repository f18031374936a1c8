/*
 * A compound row view that inflates item_accountinfo into itself, then fills its main and sub text
 * views from the left_string and right_string XML attributes and shows or hides the round head
 * picture from right_pic_gone. Callers later reach the sub text view through getRightTv and load
 * an avatar through setHeadPic, and both look their child up by id on each call.
 */
package com.mitanix.usercenter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.mitanix.usercenter.R
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.view.CircleImageView

class AccountInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var mContext: Context
    /**
     * Property initializers and init blocks run in declaration order, so this inflation must stay
     * above the init block or onCreateView's findViewById calls would find no children.
     */
    private var itemView: View = View.inflate(context, R.layout.item_accountinfo, this)

    init {
        onCreateView(attrs, defStyleAttr)
    }

    private fun onCreateView(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountInfoView, defStyleAttr, 0)
        val leftStr = typedArray.getString(R.styleable.AccountInfoView_left_string)
        val rightStr = typedArray.getString(R.styleable.AccountInfoView_right_string)

        // With the attribute absent, the default of true hides the head picture.
        val picGone = typedArray.getBoolean(R.styleable.AccountInfoView_right_pic_gone, true)

        val tvmain: TextView = findViewById(R.id.tv_account_info_main)
        tvmain.text = leftStr
        val tvSub: TextView = findViewById(R.id.tv_account_info_sub)
        tvSub.text = rightStr
        val ivHeadPic: CircleImageView = findViewById(R.id.iv_head_pic)
        ivHeadPic.visibility = if (picGone) View.GONE else View.VISIBLE
        typedArray.recycle()
    }

    fun getRightTv(): TextView {
        return findViewById(R.id.tv_account_info_sub)
    }

    fun setHeadPic(string: String) {
        val headPic: CircleImageView = findViewById(R.id.iv_head_pic)
        UserCenterUtil.showAvatar(string, headPic)
    }
}

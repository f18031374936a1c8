/*
 * Shows one image full screen. Its path arrives under FeedbackConstants.SHOW_PIC, which
 * FeedActivity.showDetail sets. The title bar is hidden in initListener so only the picture is
 * visible.
 */
package com.mitanix.smart.feedback.ui.activity

import android.view.View

import com.mitanix.smart.feedback.FeedbackConstants
import com.mitanix.smart.feedback.R
import com.mitanix.smart.feedback.mvp.presenter.FeedbackPresenter
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.ext_loadImage

import kotlinx.android.synthetic.main.activity_showpic.*

class PicShowActivity : BaseCustomActivity<FeedbackPresenter>() {

    override fun initData() {
        // The path is null when the extra is absent, and it is handed to ext_loadImage unchanged.
        val path: String? = intent.getStringExtra(FeedbackConstants.SHOW_PIC)
        iv_show_pic.ext_loadImage(path)
    }


    override fun initListener() {
        titleView.visibility = View.GONE
    }


    override fun getPresenter(): FeedbackPresenter {
        return FeedbackPresenter()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_showpic
    }



}

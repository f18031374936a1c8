/*
 * Requests the help URL through the presenter, opens it in a web view screen when the result
 * checks out, and then closes itself. It shows no content of its own.
 */
package com.mitanix.smart.feedback.ui.activity

import com.mitanix.common.ui.activity.ContainerActivity
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.smart.feedback.mvp.bean.FaqPathBean
import com.mitanix.smart.feedback.mvp.presenter.FeedbackPresenter

class HelpActivity : ContainerActivity<FeedbackPresenter>() {
    override fun getPresenter(): FeedbackPresenter {
        return FeedbackPresenter()
    }

    override fun initListener() {

    }

    override fun initData() {
        mPresenter.launch {
            val result = mPresenter.loadingCall(FaqPathBean.Send())
            if (mPresenter.checkResult(result)) {
                val resultData = result?.result as FaqPathBean.Result
                AppGlobalManager.getInstance().startWebViewActivity(this,resultData.help_url,"",false,false)
            }
            // Runs whether or not the request succeeded, so a failed lookup also closes the
            // screen.
            finish()
        }

    }
}

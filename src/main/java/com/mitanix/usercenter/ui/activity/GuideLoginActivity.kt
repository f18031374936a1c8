/*
 * Entry screen offering login and registration. Either button first asks LoginPresenter for the
 * domain and opens LoginActivity or RegisterActivity only inside that callback. The back key is
 * intercepted so that two presses within two seconds are needed to close the screen. A LoginEvent
 * delivered to onMessageEvent also closes it.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import com.mitanix.common.autoservice.eventbus.LoginEvent
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.presenter.LoginPresenter
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.toast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//导航登录板块
class GuideLoginActivity : BaseCustomActivity<LoginPresenter>(), View.OnClickListener {
    companion object {
        fun launch(activity: Activity) {
            ActivityLaunchUtils.launchByActivity(activity, GuideLoginActivity::class.java)
        }
    }

    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private var mExitTime: Long = 0

    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.btnLogin)) {
            // The target screen opens only when getDomain invokes the lambda, so navigation waits
            // for the domain lookup to finish.
            mPresenter.getDomain(){
                LoginActivity.launchWithMode(this)
            }
        } else if (v == findViewById<Button>(R.id.btnRegister)) {
            mPresenter.getDomain(){
                RegisterActivity.launch(this)
            }
        }
    }

    override fun initView() {
        super.initView()

    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_guide_login
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun getPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun initListener() {
        findViewById<Button>(R.id.btnLogin).setOnClickListener(this)
        findViewById<Button>(R.id.btnRegister).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms sets mExitTime. Another press at 11,500 ms gives 1,500
            // ≤ 2,000 and finishes, while one at 12,500 ms shows the toast again and restarts the
            // window.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                toast(this, getString(R.string.click_again_exit_app))
            }
            // Returning true consumes the back key, so the default handling doesn't close the
            // activity on the first press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        finish()
    }
}

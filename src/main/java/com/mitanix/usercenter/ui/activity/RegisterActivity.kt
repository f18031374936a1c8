/*
 * Registration screen that places a RegisterFragment in an empty layout with no title bar and acts
 * as that fragment's ViewInterface. When the fragment reports that the user pressed next, the
 * account, country code and verification code are passed on to RegisterNextActivity. Presenter
 * errors arrive in onCallError, and only the AccountExist error from a verification-code request
 * is handled: it prompts the user to log in instead. The screen also closes itself when a
 * LoginEvent or RegisterSuccessEvent arrives on the EventBus.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.mitanix.common.autoservice.eventbus.LoginEvent
import com.mitanix.common.autoservice.eventbus.RegisterSuccessEvent
import com.mitanix.common.net.ErrorCode
import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.GetVfCodeBean
import com.mitanix.usercenter.mvp.presenter.RegisterPresenter
import com.mitanix.usercenter.ui.fragment.RegisterFragment
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.view.CommonDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterActivity : BaseCustomActivity<RegisterPresenter>(), RegisterFragment.ViewInterface {

  override fun initData() {
  }

  override fun initListener() {
  }

  override fun layoutContentId(): Int {
    return R.layout.fragment_empty
  }

  override fun initView() {
    super.initView()
    replaceRootIdFragment(RegisterFragment.newInstance())

  }

  override fun getPresenter(): RegisterPresenter {
    return RegisterPresenter()
  }

  override fun onCallError(errorMsg: String, errorCode: Int, callControl: CallControl) {
    // Requests are told apart by the class name stored in actionType, and errors from any other
    // call are ignored here.
    if (callControl.actionType == GetVfCodeBean.Send::class.java.name) {
      if (errorCode == ErrorCode.AccountExist) {
        showLoginDialog()
      }
    }
  }

  override fun onNextClick(account: String, countryCode: String, vfCode: String) {
    RegisterNextActivity.launch(this, account, countryCode, vfCode)
  }

  private fun showLoginDialog() {
    CommonDialog.Builder(this)
        .setContent(getString(R.string.account_exist_login_right_now))
        .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
          // Confirming only closes this screen and does not open the login page itself.
          override fun onClick(dialog: Dialog) {
            dialog.dismiss()
            finish()
          }
        })
        .create().show()
  }

  override fun hasTitleBar(): Boolean {
    return false
  }

  /**
   * Events are delivered on the main thread, so finish runs on the UI thread whichever thread
   * posted the event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: LoginEvent) {
    finish();
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RegisterSuccessEvent) {
    finish();
  }
  companion object {

    fun launch(activity: Activity) {
      activity.startActivity(Intent(activity, RegisterActivity::class.java))
    }
  }

}

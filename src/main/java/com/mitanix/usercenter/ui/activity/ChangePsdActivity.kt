/*
 * Lets a signed-in user change their password. On a tap of the complete button it reads the three
 * fields, validates them in a fixed order that stops at the first failure, and only then sends the
 * encrypted new and old passwords through the presenter. On an accepted reply it stores the
 * encrypted new password in UserCenterUtil, closes itself and opens the login page. The button is
 * bound to the three fields in initListener and unbound in onDestroy.
 */
package com.mitanix.usercenter.ui.activity

import android.view.View
import android.widget.EditText

import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.ChangePsdBean
import com.mitanix.usercenter.mvp.presenter.MyAccountPresenter
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.ClearableEditText

import kotlinx.android.synthetic.main.acty_change_psd.*

/**
 * 修改密码界面
 */
class ChangePsdActivity : BaseCustomActivity<MyAccountPresenter>(), View.OnClickListener {

    override fun layoutContentId(): Int = R.layout.acty_change_psd

    override fun initData() {
        titleView.text = getString(R.string.modify_psd)
    }

    override fun initListener() {
        // Each container holds a child with the same id etPassword, so the field is looked up
        // inside its own container rather than on the activity.
        val etOldPassword = cvOldPassword.findViewById<ClearableEditText>(R.id.etPassword)
        val etNewPassword = cvNewPassword.findViewById<ClearableEditText>(R.id.etPassword)
        val etReNewPassword = cvReNewPassword.findViewById<ClearableEditText>(R.id.etPassword)
        cbComplete.bindEditViews(arrayListOf<EditText>(etOldPassword, etNewPassword, etReNewPassword))
        cbComplete.setOnClickListener(this)
    }

    override fun getPresenter(): MyAccountPresenter = MyAccountPresenter()

    override fun onClick(v: View?) {
        if (v == cbComplete) {
            val oldPassword = cvOldPassword.findViewById<ClearableEditText>(R.id.etPassword).text.toString()
            val newPassword = cvNewPassword.findViewById<ClearableEditText>(R.id.etPassword).text.toString()
            val reNewPassword = cvReNewPassword.findViewById<ClearableEditText>(R.id.etPassword).text.toString()

            // The old password is compared in encrypted form against the cached
            // UserCenterUtil.password, so a wrong old password gets its own message before any
            // format check runs.
            if (UserCenterUtil.encryptPassword(oldPassword) != UserCenterUtil.password) {
                toast(this,R.string.old_psd_error)
                return
            } else if (!UserCenterUtil.checkPassword(oldPassword, R.string.password_format_error)) {
                return
            } else if (!UserCenterUtil.checkPassword(newPassword, R.string.password_format_error)) {
                return
            } else if (!UserCenterUtil.checkPassword(reNewPassword, R.string.password_format_error)) {
                return
            } else if (oldPassword == newPassword) {
                toast(this,resources.getString(R.string.psd_cannot_same))
                return
            } else if (newPassword != reNewPassword) {
                toast(this,resources.getString(R.string.new_psd_should_same))
                return
            } else mPresenter.launch {
                // Send takes the encrypted new password first and the encrypted old one second.
                val bean = mPresenter.loadingCall(ChangePsdBean.Send(UserCenterUtil.encryptPassword(newPassword),UserCenterUtil.encryptPassword(
                    oldPassword
                )))
                if (mPresenter.checkResult(bean)) {
                    toast(this@ChangePsdActivity,R.string.operation_success)
                    // The cache is updated only after checkResult accepts the reply, so a failed
                    // call leaves it matching the old password.
                    UserCenterUtil.password = UserCenterUtil.encryptPassword(newPassword)
                    finish()
                    UserManager.getInstance().startLoginPage(this@ChangePsdActivity, true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cbComplete.unbindEditViews()
    }

}

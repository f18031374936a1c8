/*
 * Screen for sharing a device with another account. The device uid comes from the launch intent,
 * and the submit button stays dimmed and disabled while the account field is empty. A tap sends an
 * add-share request through SharePresenter, tagged as email when the input validates as an address
 * and as phone otherwise. Only a successful result shows a toast, returns FEEDBACK_TO_SHARE to the
 * caller and closes the screen.
 */
package com.mitanix.sharedevice.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.mitanix.sharedevice.DeviceShareConst
import com.mitanix.sharedevice.R
import com.mitanix.sharedevice.ShareConst
import com.mitanix.sharedevice.mvp.moudle.bean.AddShareBean
import com.mitanix.sharedevice.mvp.presenter.SharePresenter
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.utils.ValidateUtils
import kotlinx.android.synthetic.main.acty_add_account.*

// 分享设备-添加账号
class AddAccountActivity : BaseCustomActivity<SharePresenter>(), View.OnClickListener {
    // Stays empty if the intent lacks the extra, and is then sent empty in the request.
    var device_uid = ""

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // isEmpty checks only length, so a single space already enables the button.
            btn_share_add.isEnabled = !TextUtils.isEmpty(etAccount.text.toString())
            btn_share_add.alpha = if (TextUtils.isEmpty(etAccount.text.toString())) 0.5f else 1f
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    override fun layoutContentId(): Int {
        return R.layout.acty_add_account
    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.add_account)
    }

    override fun initListener() {
        // The watcher reacts only to edits, so the empty-field state is applied here up front.
        btn_share_add.isEnabled = false
        btn_share_add.alpha = 0.5f
        // 账号/邮箱
        etAccount.addTextChangedListener(textWatcher)
        btn_share_add.setOnClickListener(this)
    }

    override fun getPresenter(): SharePresenter {
        return SharePresenter()
    }

    override fun initData() {
        device_uid = intent.getStringExtra(DeviceShareConst.DEVICE_UID) ?: ""
    }

    override fun onClick(v: View?) {

        when (v) {
            btn_share_add -> {
                // 添加提交数据
                val send = if (ValidateUtils.validateEmail(etAccount.text.toString()))
                    AddShareBean.Send(device_uid, etAccount.text.toString(), ShareConst.ACCOUNT_TYPE_EMAIL)
                else
                    AddShareBean.Send(device_uid, etAccount.text.toString(), ShareConst.ACCOUNT_TYPE_PHONE)
                mPresenter.launch {
                    val result = mPresenter.loadingCall(send)
                    // On a rejected result nothing happens here, and the screen stays open for
                    // another try.
                    if (mPresenter.checkResult(result)) {
                        toast(R.string.share_success)
                        setResult(DeviceShareConst.FEEDBACK_TO_SHARE)
                        finish()
                    }
                }
            }
        }
    }
}

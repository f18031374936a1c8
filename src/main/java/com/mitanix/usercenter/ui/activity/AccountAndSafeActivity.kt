/*
 * Shows the signed-in user's country, phone and email from UserManager and routes taps on the rows
 * to the matching account screens. initView fills the rows once, and it recolors and formats the
 * phone and email rows through UserManager only when a value exists. Tapping phone or email opens
 * the change guide when a value is bound and the bind screen otherwise. A BindAccountSuccessEvent,
 * handled on the main thread, refreshes the matching row after a successful bind.
 */
package com.mitanix.usercenter.ui.activity

import android.content.Intent
import android.view.View
import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.eventbus.BindAccountSuccessEvent
import com.mitanix.usercenter.mvp.presenter.AccountSafePresenter
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.view.AccountView
import kotlinx.android.synthetic.main.acty_account_safe.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountAndSafeActivity : BaseCustomActivity<AccountSafePresenter>() ,View.OnClickListener {

    override fun layoutContentId(): Int = R.layout.acty_account_safe

    override fun initView() {
        super.initView()
        titleView.setText(getString(R.string.acc_safe))
        avLocatiton.rightTv().setText(UserManager.instance.countryName)
        // A row with no phone or email keeps whatever text and color the layout gives it.
        if(UserManager.instance.phone.isNotEmpty()){
            avPhone.rightTv().setTextColor(resources.getColor(com.welbelix.baselib.R.color.secondaryTextColor))
            UserManager.instance.showPhone(avPhone.rightTv())
        }
        if(UserManager.instance.email.isNotEmpty()){
            avEmail.rightTv().setTextColor(resources.getColor(com.welbelix.baselib.R.color.secondaryTextColor))
            UserManager.instance.showEmail(avEmail.rightTv())
        }
    }

    override fun initListener() {
        avPhone.setOnClickListener(this)
        avEmail.setOnClickListener(this)
        avChangePsd.setOnClickListener(this)
        avDelete.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun getPresenter(): AccountSafePresenter = AccountSafePresenter()

    override fun onClick(v: View) {
        when(v){
            avPhone->{
                // Uses the same non-empty test as initView, so the action matches what the row
                // shows: a bound value goes to change, an unbound one goes to bind.
                if(UserManager.instance.phone.length>0){
                    GuideChangeAccountActivity.launch(this,UserCenterConst.ACCOUNT_TYPE_PHONE)
                }else{
                    BindAccountActivity.launch(this,UserCenterConst.ACCOUNT_TYPE_PHONE)
                }
            }
            avEmail->{
                if(UserManager.instance.email.length>0){
                    GuideChangeAccountActivity.launch(this,UserCenterConst.ACCOUNT_TYPE_EMAIL)
                }else{
                    BindAccountActivity.launch(this,UserCenterConst.ACCOUNT_TYPE_EMAIL)
                }
            }
            avChangePsd->{
                startActivity(Intent(this,ChangePsdActivity::class.java))
            }
            avDelete->{
                startActivity(Intent(this, DeleteAccountActivity::class.java))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BindAccountSuccessEvent) {
        when (event.accountType) {
            // Writes the raw value with setText rather than through showEmail or showPhone and
            // leaves the text color unchanged; any other account type is ignored.
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> avEmail.rightTv().setText(UserManager.instance.email)
            UserCenterConst.ACCOUNT_TYPE_PHONE -> avPhone.rightTv().setText(UserManager.instance.phone)
        }
    }
}

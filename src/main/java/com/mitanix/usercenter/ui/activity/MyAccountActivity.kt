/*
 * Account screen that shows the signed-in user's account, nickname and avatar, and lets the user
 * edit the nickname, replace the avatar, log out or open the account-and-safety screen. Clicks go
 * through onClick to a dialog or another activity. Each server change runs inside
 * mPresenter.launch as loadingCall followed by checkResult, and only a passing result updates the
 * row, the UserCenterUtil store and EventBus listeners. Changing the avatar takes two steps: the
 * image is picked in SelectImageActivity2 under FOR_IMAGE, then uploaded in onActivityResult, and
 * the new URL is handed back to the caller through setResult.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.mitanix.common.autoservice.eventbus.UserInfoUpdateEvent
import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.ChangeBaseUserInfoBean
import com.mitanix.usercenter.mvp.model.bean.LogoutBean
import com.mitanix.usercenter.mvp.model.bean.ModifyAvatarBean
import com.mitanix.usercenter.mvp.presenter.MyAccountPresenter
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.activity.SelectImageActivity2
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonDialog
import com.welbelix.baselib.view.CommonInputDialog
import kotlinx.android.synthetic.main.acty_myaccount.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class MyAccountActivity : BaseCustomActivity<MyAccountPresenter>(), View.OnClickListener {

    companion object {
        // Request code for picking the avatar image
        const val FOR_IMAGE=11;
    }

    override fun layoutContentId(): Int {
        return R.layout.acty_myaccount
    }

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.account_manager)
        btn_login_out.isPressed = true
        // Every row is filled from UserManager's cached user when the screen opens, not from a
        // server call.
        info_id.rightTv().text = UserManager.instance.account
        UserManager.instance.showNickname(info_nick_name.rightTv())
        UserManager.instance.showAvatar(info_head.headIv())
    }

    override fun initListener() {
        info_head.setOnClickListener(this)
        info_nick_name.setOnClickListener(this)
        btn_login_out.setOnClickListener(this)
        info_account_safe.setOnClickListener(this);
    }

    override fun getPresenter(): MyAccountPresenter {
       return MyAccountPresenter()
    }

    /**
     * The input starts with whatever the nickname row shows now, so the user edits the current
     * value.
     */
    private fun showNicknameDialog() {
        CommonInputDialog.Builder(this)
            .setTitle_2(getString(R.string.nickname))
            .setHint_2(getString(R.string.please_input_nickname))
            .setContent_2(info_nick_name.rightTv().text.toString())
            .setOnConfirmListener(object : CommonInputDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog, content: String) {
                    // Returning before dismiss leaves the dialog open, so an empty nickname
                    // produces a toast and no request.
                    if (TextUtils.isEmpty(content)) {
                        toast(getString(R.string.nick_cannot_empty))
                        return
                    }
                    dialog.dismiss()
                    mPresenter.launch {
                        val requestResult = mPresenter.loadingCall(ChangeBaseUserInfoBean.Send(content))

                        // The row, the stored nickname and the event are touched only when
                        // checkResult passes, so a failed request leaves the old name everywhere.
                        if (mPresenter.checkResult(requestResult)) {
                            info_nick_name.rightTv().text = content
                            UserCenterUtil.setNickName(content)
                            val event = UserInfoUpdateEvent()
                            // A nickname change is posted with type "1", while the avatar upload
                            // below posts type "2".
                            event.type = "1"
                            EventBus.getDefault().post(event)
                        }
                    }
                }
            })
            .create().show()
    }

    private fun showLogoutDialog() {
        CommonDialog.Builder(this)
                .setContent(getString(R.string.sure_logout))
                .setOnConfirmListener(object :CommonDialog.OnConfirmListener{
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        mPresenter.launch {
                            val requestResult = mPresenter.loadingCall(LogoutBean.Send())
                            // Logging out leaves the screen and opens the login page only after
                            // the server accepts; on failure the user stays here.
                            if (mPresenter.checkResult(requestResult)) {
                                finish()
                                UserManager.instance.startLoginPage(this@MyAccountActivity,true)
                            }
                        }
                    }
                })
                .create().show()
    }


    override fun onClick(v: View?) {
        // The match is on view identity, so clicks from any view not listed here are ignored.
        when(v){
            info_head ->{
                // Opens the picker with 200 and 200 as width and height, and its result comes back
                // to onActivityResult under FOR_IMAGE.
                SelectImageActivity2.launchWithWidth_Height(this,200,200, FOR_IMAGE)
            }
            info_nick_name ->{
                showNicknameDialog()
            }
            btn_login_out ->{
                showLogoutDialog()
            }
            info_account_safe ->{
                startActivity(Intent(this,AccountAndSafeActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       // A cancelled pick or any other request code is ignored and nothing is uploaded.
       if(resultCode == Activity.RESULT_OK && requestCode == FOR_IMAGE){
           // The picker is expected to return the chosen image as a serialized File under the
           // "image" key.
           val file= data!!.getSerializableExtra("image") as File
           mPresenter.launch {
               // The result is cast to ModifyAvatarBean so the new avatar_url can be read from it
               // below.
               val requestResult = mPresenter.loadingCall(ModifyAvatarBean.Send(file)) as ModifyAvatarBean?

               if (mPresenter.checkResult(requestResult)) {
                   // The URL is saved first, so the header image is refreshed and picUrl is read
                   // for setResult only after the store holds the new value.
                   UserCenterUtil.setPicUrl(requestResult!!.result!!.avatar_url)
                   UserCenterUtil.showAvatar(info_head.headIv())
                   val event = UserInfoUpdateEvent()
                   event.type = "2"
                   EventBus.getDefault().post(event)
                   // The new avatar URL goes back to the activity that started this one, under the
                   // same "image" key.
                   setResult(Activity.RESULT_OK,Intent().putExtra("image",UserCenterUtil.picUrl))
               }
           }
       }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogTools.debug(TAG, " onDestroy..")
    }

}

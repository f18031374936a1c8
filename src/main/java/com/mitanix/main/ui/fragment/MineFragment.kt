/*
 * Shows the user's profile page. Account, avatar and nickname are read from UserManager when the
 * view is built. Taps on the settings icon and four menu entries open pages through UserManager or
 * AppGlobalManager. Pull-to-refresh is enabled, and lazyLoad reloads the avatar only when isReload
 * is set. An EventBus subscriber keeps the nickname and avatar in step when user info changes
 * elsewhere.
 */
package com.mitanix.main.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.common.autoservice.eventbus.UserInfoUpdateEvent
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.common.utils.UserManager
import com.mitanix.main.R
import com.mitanix.main.mvp.presenter.MinePresenter
import com.welbelix.baselib.fragment.BaseCustomFragment
import com.welbelix.baselib.view.AccountView
import com.welbelix.baselib.view.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 我的
 */
class MineFragment : BaseCustomFragment<MinePresenter>(), View.OnClickListener {
    override fun getPresenter(): MinePresenter {
        return MinePresenter()
    }


    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        super.initView()
        setRefreshEnable(true)
        requireView().findViewById<TextView>(R.id.tv_account).text = UserManager.getInstance().account
        UserManager.getInstance().showAvatar(requireView().findViewById<CircleImageView>(R.id.ivAvatar))
        UserManager.getInstance().showNickname(requireView().findViewById<TextView>(R.id.tv_name))
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this)
        requireView().findViewById<AccountView>(R.id.about).setOnClickListener(this)
        requireView().findViewById<AccountView>(R.id.help).setOnClickListener(this)
        requireView().findViewById<AccountView>(R.id.share_manager).setOnClickListener(this)
        requireView().findViewById<AccountView>(R.id.message_center).setOnClickListener(this)
    }

    override fun lazyLoad() {
        // isReload works as a one-shot flag: it is cleared before reloading, so later lazyLoad
        // calls do nothing until it is set again.
        if (isReload) {
            isReload = false
            // Unlike initView, this call passes true as the second argument of showAvatar.
            UserManager.getInstance().showAvatar(requireView().findViewById<CircleImageView>(R.id.ivAvatar), true)
            finishRefresh()
        }
    }


    override fun initData() {
    }

    override fun onClick(view: View) {
        // Matches the clicked view by equality against views looked up again on each click. A view
        // not listed here falls through with no action.
        when (view) {
            requireView().findViewById<AccountView>(R.id.message_center) -> {
                AppGlobalManager.getInstance().startMessagePage()
            }
            requireView().findViewById<ImageView>(R.id.iv_setting) -> {
                UserManager.getInstance().startAccountPage()
            }
            requireView().findViewById<AccountView>(R.id.share_manager) -> {
                AppGlobalManager.getInstance().startShareDevicePage()
            }
            requireView().findViewById<AccountView>(R.id.help) -> {
                AppGlobalManager.getInstance().startHelpPage()
            }
            requireView().findViewById<AccountView>(R.id.about) -> {
                AppGlobalManager.getInstance().startAboutPage()
            }
        }
    }

    /**
     * 事件更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoUpdateEvent) {
        // Runs on the main thread, as the annotation requests. Only CHANGE_NICK_NAME and
        // CHANGE_AVATAR are handled, and other types are ignored. requireView throws if the
        // fragment has no view when the event arrives.
        when (event.type) {
            UserInfoUpdateEvent.CHANGE_NICK_NAME -> {
                UserManager.getInstance().showNickname(requireView().findViewById<TextView>(R.id.tv_name))
            }
            UserInfoUpdateEvent.CHANGE_AVATAR -> {
                UserManager.getInstance().showAvatar(requireView().findViewById<CircleImageView>(R.id.ivAvatar))
            }
        }
    }

}

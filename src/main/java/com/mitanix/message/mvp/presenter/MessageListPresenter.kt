package com.mitanix.message.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTListPresenter
import com.mitanix.message.mvp.model.bean.GetMessageListBean
import com.mitanix.message.mvp.model.bean.SweepRobotMessage

/**
 * Presenter of the message list; the page request is GetMessageListBean.
 */
class MessageListPresenter : SweepRobotIOTListPresenter<SweepRobotMessage>() {
    override fun isGetListAction(actionType: String): Boolean {
        return actionType == GetMessageListBean.Send::class.java.name
    }
}

/*
 * List presenter for ConfigUrl items that counts only results of a GetConfigUrlListBean.Send
 * action as list data, matching on the Send class's fully qualified Java name. As a
 * LifecycleObserver it logs its owner on create and on destroy. Those callbacks fire only after it
 * is added as an observer to a Lifecycle.
 */
package com.mitanix.main.mvp.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.mvp.presenter.base.SweepRobotIOTListPresenter
import com.mitanix.main.mvp.model.bean.GetConfigUrlListBean
import com.welbelix.baselib.utils.LogTools

class ConfigUrlListPresenter : SweepRobotIOTListPresenter<ConfigUrl>(), LifecycleObserver {
    override fun isGetListAction(actionType: String): Boolean {
        return GetConfigUrlListBean.Send::class.java.name == actionType
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        LogTools.debug(TAG, "onCreate:" + owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        LogTools.debug(TAG, "Destroy:" + owner)
    }
}

package com.mitanix.main.mvvm.viewmodel

import com.mitanix.common.mvvm.viewmodel.BaseListViewModel
import com.mitanix.main.mvp.model.bean.GetConfigUrlListBean

class MainListViewModel : BaseListViewModel() {
    override fun isGetListAction(actionType: String): Boolean {
        // The action type is the Send class name, so only GetConfigUrlListBean.Send results count
        // as list data.
        return actionType == GetConfigUrlListBean.Send::class.java.name
    }
}

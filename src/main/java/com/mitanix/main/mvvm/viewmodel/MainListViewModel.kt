package com.mitanix.main.mvvm.viewmodel

import com.mitanix.common.mvvm.viewmodel.BaseListViewModel
import com.mitanix.main.mvp.model.bean.GetConfigUrlListBean

class MainListViewModel : BaseListViewModel() {
    override fun isGetListAction(actionType: String): Boolean {
        // The action type must equal the full name of GetConfigUrlListBean itself for the result
        // to be read as list data.
        return actionType == GetConfigUrlListBean::class.java.name
    }
}

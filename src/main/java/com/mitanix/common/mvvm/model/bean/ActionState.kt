/*
 * Holds one UI event from a view-model call: the loading or error status, the error code and
 * message, and the call control that triggered it.
 */
package com.mitanix.common.mvvm.model.bean

import com.mitanix.common.mvvm.viewmodel.BaseViewModel
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.net.exception.ErrorStatus

class ActionState {
    var actionStatus: BaseViewModel.ActionStatus = BaseViewModel.ActionStatus.SHOWLOADING
    var errorCode: Int = ErrorStatus.SUCCESS
    var errorMessage: String = ErrorStatus.SUCCESS_MSG
    var callControl: CallControl = CallControl("")
}

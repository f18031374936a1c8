/*
 * Pairs a request carrying one string, `data`, with a result carrying one string for the base
 * classes.
 */
package com.mitanix.common.mvp.model

import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

class CommonBean : BaseBean<CommonBean.Result>() {
    open class Send(val data: String?) : BaseSend()
    data class Result(val data: String?) : BaseResult()
}

/*
 * Base presenter for the user-center screens: it holds a UserCenterModel and offers getDomain,
 * which resolves the server domain for a country and then runs a callback.
 */
package com.mitanix.usercenter.mvp.presenter

import com.mitanix.common.mvp.model.BaseModel
import com.mitanix.common.mvp.model.CommonBean
import com.mitanix.common.mvp.presenter.base.SweepRobotIOTPresenter
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.mvp.model.UserCenterModel
import com.welbelix.baselib.net.exception.ApiException

open class UserCenterPresenter : SweepRobotIOTPresenter() {

    protected val model: UserCenterModel by lazy {
        UserCenterModel()
    }

    /**
     * Returns a fresh UserCenterModel, a different instance from the lazy model property.
     */
    override fun createModel(): BaseModel {
        return UserCenterModel()
    }

    fun getDomain(countryCode: String = AppGlobalManager.instance.defaultCountryCode, func: () -> Unit) {
        launch {
            val bean = loadingCall(object : CommonBean.Send("") {
                init {
                    actionType("getDomain")
                }

                // Turns a false lookup from UserManager into an ApiException, so failure travels
                // through the exception path rather than a result flag, and func is not run.
                override fun apply(): CommonBean {
                    if (!UserManager.instance.getDomain(countryCode)) {
                        throw ApiException("getDomain error")
                    }
                    return CommonBean()
                }

            })
            //没有错误继续
            if (checkResult(bean)) {
                func()
            }
        }
    }

}

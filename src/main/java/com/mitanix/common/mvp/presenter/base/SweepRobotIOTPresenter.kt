/*
 * Concrete IOT presenter for screens that need only a plain IBaseView.
 */
package com.mitanix.common.mvp.presenter.base

import com.welbelix.baselib.base.IBaseView

open class SweepRobotIOTPresenter : BaseSweepRobotIOTPresenter<IBaseView>()

/*
 * Concrete presenter that gives the call helpers to screens using a plain IBaseView.
 */
package com.mitanix.common.mvp.presenter.base

import com.welbelix.baselib.base.IBaseView

open class SweepRobotPresenter : BaseSweepRobotPresenter<IBaseView>()

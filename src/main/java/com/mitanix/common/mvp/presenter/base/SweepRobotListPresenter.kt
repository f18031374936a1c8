/*
 * Abstract list presenter that gives BaseSweepRobotPresenter's call helpers to a ListView of D.
 */
package com.mitanix.common.mvp.presenter.base

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.base.ListView

abstract class SweepRobotListPresenter<D> : BaseSweepRobotPresenter<ListView<D>>(), ListPresenter<D, ListView<D>>

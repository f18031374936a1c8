/*
 * Abstract list presenter that combines BaseSweepRobotIOTPresenter with ListPresenter for a
 * ListView of D.
 */
package com.mitanix.common.mvp.presenter.base

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.base.ListView

abstract class SweepRobotIOTListPresenter<D> : BaseSweepRobotIOTPresenter<ListView<D>>(), ListPresenter<D, ListView<D>>

/*
 * Declares a presenter that adds nothing to SweepRobotIOTPresenter.
 */
package com.mitanix.main.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTPresenter

class MinePresenter : SweepRobotIOTPresenter(){

}

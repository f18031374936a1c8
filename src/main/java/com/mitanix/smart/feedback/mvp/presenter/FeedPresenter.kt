/*
 * An open presenter with no members that FeedbackPresenter extends, adding nothing to
 * SweepRobotIOTPresenter.
 */
package com.mitanix.smart.feedback.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTPresenter

open class FeedPresenter : SweepRobotIOTPresenter() {
}

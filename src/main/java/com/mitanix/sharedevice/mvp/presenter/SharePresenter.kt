/*
 * Adds no behaviour to its base and is the presenter AddAccountActivity uses to run its share
 * request.
 */
package com.mitanix.sharedevice.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTPresenter

class SharePresenter : SweepRobotIOTPresenter()

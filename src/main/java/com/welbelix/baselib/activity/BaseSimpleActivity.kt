package com.welbelix.baselib.activity

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

/**
 * Screen with no presenter type of its own: it gets a plain BasePresenter.
 */
abstract class BaseSimpleActivity : BaseActivity<IPresenter<IBaseView>>() {

    /**
     * A non-generic subclass carries no presenter type for the reflection in BaseActivity, so the
     * presenter is created here.
     */
    override fun getPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }
}

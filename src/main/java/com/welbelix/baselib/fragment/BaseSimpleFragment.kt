/*
 * Gives fragments without presenter logic a plain BasePresenter, skipping the reflective lookup,
 * and an empty lazyLoad.
 */
package com.welbelix.baselib.fragment

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

open abstract class BaseSimpleFragment : BaseLazyLoadFragment<IPresenter<IBaseView>>() {
    override fun lazyLoad() {
    }

    override fun getPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }
}

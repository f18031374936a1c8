/*
 * Abstract base activity whose screen has a translucent root background, a hidden title bar and
 * the fragment_empty layout as its content; subclasses supply the presenter type and the rest of
 * the behaviour.
 */
package com.mitanix.common.ui.activity

import android.view.View
import com.mitanix.common.R
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.base.IPresenter
import org.jetbrains.anko.backgroundColor

/**
 *
 *@function 容器Activity
 *
 *@path：com.mitanix.common.ui.activity
 *
 */

abstract class ContainerActivity<P : IPresenter<*>> : BaseCustomActivity<P>() {
    override fun initView() {
        // The base class's view setup runs first, so the background and title bar settings below
        // override whatever it applied.
        super.initView()

        llRootView.backgroundColor = resources.getColor(R.color.translucent)

        titleBar.visibility = View.GONE
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_empty
    }


}

/*
 * Presenter contract: attach to a Fragment or Activity, later detach.
 */
package com.welbelix.baselib.base

import android.app.Activity
import androidx.fragment.app.Fragment

interface IPresenter<V : IBaseView>{
    fun attachView(fragment: Fragment)

    fun attachView(activity: Activity)

    fun detachView()
}

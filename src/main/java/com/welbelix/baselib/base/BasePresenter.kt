/*
 * Keeps the view and its host activity between attachView and detachView. It also gathers Rx
 * subscriptions so they can be ended together when the view goes.
 */
package com.welbelix.baselib.base

import android.app.Activity
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter holding its view (the attached activity or fragment) and its Rx subscriptions, which
 * detachView disposes.
 */
open class BasePresenter<V : IBaseView> : IPresenter<V> {
    val TAG = "Presenter_" + javaClass.simpleName

    var mRootView: V? = null
        private set

    var activity: Activity? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    @Suppress("UNCHECKED_CAST")
    override fun attachView(fragment: Fragment) {
        mRootView = fragment as? V
        // Null while the fragment is not attached to an activity.
        activity = fragment.activity
    }

    @Suppress("UNCHECKED_CAST")
    override fun attachView(activity: Activity) {
        mRootView = activity as? V
        this.activity = activity
    }

    override fun detachView() {
        mRootView = null
        activity = null
        // clear, not dispose, ends the current subscriptions but leaves the container able to take
        // new ones once a view is attached again.
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootView == null) {
            throw IllegalStateException("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter")
        }
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}

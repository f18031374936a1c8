/*
 * Adds lazy loading on top of BaseFragment: lazyLoad runs only after the view is created and while
 * the fragment is visible. It runs once by default, or on every visible transition when force load
 * is set. Visibility comes from setUserVisibleHint for pager pages, onHiddenChanged for show and
 * hide transactions, and onResume for other fragments. setForceLoad and setViewPageFragment return
 * this so they can be chained when the fragment is created, and onDestroy resets every flag.
 */
package com.welbelix.baselib.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.utils.LogTools

abstract class BaseLazyLoadFragment<P : IPresenter<*>> : BaseFragment<P>() {
    var isFragmentVisible = false
        private set
    var isPrepared = false
        private set
    /**
     * When true, lazyLoadPre ignores isFirstLoad and calls lazyLoad on each visible transition.
     */
    private var forceLoad = false
    private var isViewPageFragment = false

    var isFirstLoad = true
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // Arguments reach initVariables only when the bundle is present and not empty.
        if (bundle != null && bundle.size() > 0) {
            initVariables(bundle)
        }
        LogTools.debug(TAG, "onCreate()")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogTools.debug(TAG, "onCreateView()")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after super returns, so the init hooks have already run before any lazy load can
        // start.
        isPrepared = true
        LogTools.debug(TAG, "onViewCreated()")
    }

    override fun onStart() {
        super.onStart()
        LogTools.debug(TAG, "onStart()")
    }

    override fun onResume() {
        super.onResume()
        LogTools.debug(TAG, "onResume()")
        // Pager pages rely on setUserVisibleHint for visibility, so resuming alone never marks
        // them visible; nor does it mark visible a fragment hidden by a transaction.
        if (isViewPageFragment) {
            lazyLoadPre()
        } else if (!isHidden) {
            onVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        LogTools.debug(TAG, "onPause()")
    }

    override fun onStop() {
        super.onStop()
        LogTools.debug(TAG, "onStop()")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogTools.debug(TAG, "onDestroy()")
        isFragmentVisible = false
        isPrepared = false
        isFirstLoad = true
        forceLoad = false
        isViewPageFragment = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogTools.debug(TAG, "setUserVisibleHint()$isVisibleToUser")
        if (isVisibleToUser) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogTools.debug(TAG, "onActivityCreated()")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogTools.debug(TAG, "onHiddenChanged()$hidden")
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    protected fun onVisible() {
        isFragmentVisible = true
        lazyLoadPre()
    }

    protected fun onInvisible() {
        isFragmentVisible = false
    }

    protected fun lazyLoadPre() {
        LogTools.debug(TAG, "lazyLoadPre isPrepared:$isPrepared")
        LogTools.debug(TAG, "lazyLoadPre isFragmentVisible:$isFragmentVisible")
        LogTools.debug(TAG, "lazyLoadPre forceLoad:$forceLoad")
        LogTools.debug(TAG, "lazyLoadPre isFirstLoad:$isFirstLoad")
        // Example: a pager page gets setUserVisibleHint(true) before its view exists, so this
        // returns early; when onResume later calls lazyLoadPre with isPrepared true, the load
        // runs.
        if (!isPrepared || !isFragmentVisible) {
            return
        }

        if (forceLoad) {
            LogTools.debug(TAG, "lazyLoadPre start forceLoad")
            lazyLoad()
        } else if (isFirstLoad) {
            // Cleared before loading, so later visible transitions skip lazyLoad until onDestroy
            // sets it back to true.
            isFirstLoad = false
            LogTools.debug(TAG, "lazyLoadPre start isFirstLoad")
            lazyLoad()
        }
    }

    open fun initVariables(bundle: Bundle) {

    }

    abstract fun lazyLoad()

    fun setForceLoad(forceLoad: Boolean): BaseLazyLoadFragment<P> {
        this.forceLoad = forceLoad
        return this
    }

    fun setViewPageFragment(isViewPageFragment: Boolean): BaseLazyLoadFragment<P> {
        this.isViewPageFragment = isViewPageFragment
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogTools.debug(TAG, "onDestroyView()")
        // isFirstLoad is left as is, so a recreated view does not load again unless forceLoad is
        // set.
        isPrepared = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        LogTools.debug(TAG, "onAttach()")
    }

    override fun onDetach() {
        super.onDetach()
        LogTools.debug(TAG, "onDetach()")
    }
}

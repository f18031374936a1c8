/*
 * Presenter for list views that decides which action types fetch lists.
 */
package com.welbelix.baselib.base

interface ListPresenter<D, V : ListView<D>> : IPresenter<V> {
    fun isGetListAction(actionType: String): Boolean
}

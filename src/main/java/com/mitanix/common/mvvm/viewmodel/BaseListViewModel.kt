/*
 * Adds a check that tells list view models which action types fetch lists.
 */
package com.mitanix.common.mvvm.viewmodel

abstract class BaseListViewModel : BaseViewModel() {
    abstract fun isGetListAction(actionType: String): Boolean
}

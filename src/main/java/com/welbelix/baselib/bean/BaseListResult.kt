/*
 * Adds a read-only list of items to the BaseResult type.
 */
package com.welbelix.baselib.bean

open class BaseListResult<T>(val list: List<T>) : BaseResult() {}

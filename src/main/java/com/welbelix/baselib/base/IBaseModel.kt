/*
 * Marker interface with no members, for model classes to implement.
 */
package com.welbelix.baselib.base

interface IBaseModel

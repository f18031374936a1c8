package com.welbelix.baselib.bean

/**
 * All action's result must implement this interface.
 */
interface Result

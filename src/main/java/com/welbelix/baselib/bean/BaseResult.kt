package com.welbelix.baselib.bean

import java.io.Serializable

/**
 * Base of every request's result data.
 */
open class BaseResult : Result, Serializable

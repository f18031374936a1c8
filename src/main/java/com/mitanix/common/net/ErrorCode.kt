/*
 * Holds named server error codes, such as AccountExist, and a lookup that turns a code into a
 * message string.
 */
package com.mitanix.common.net

class ErrorCode {


    companion object {
        const val AccountExist = 16003

        fun getErrorMessage(errorCode: Int): String {
            when (errorCode) {

                AccountExist -> {
                    return ""
                }

                else -> return ""
            }
        }

    }
}

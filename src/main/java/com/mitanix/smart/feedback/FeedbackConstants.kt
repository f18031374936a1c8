/*
 * Holds feedback account-type codes and server paths; {user_id} is filled per request.
 */
package com.mitanix.smart.feedback

class FeedbackConstants {
    companion object {
        val SHOW_PIC = "SHOW_PIC"
        const val ACCOUNT_TYPE_PHONE = 2
        const val ACCOUNT_TYPE_EMAIL = 1
        const val GET_FAQ_PATH = "/v1/apps/eProSmart/faq"
        const val FEED_BACK = "/v1/users/{user_id}/feedback"
    }
}

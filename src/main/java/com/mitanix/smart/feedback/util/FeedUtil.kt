/*
 * Declares an empty class whose companion object has no members.
 */
package com.mitanix.smart.feedback.util

class FeedUtil {
    companion object
}

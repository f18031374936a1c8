/*
 * Holds account-type codes as strings: "1" for email and "2" for phone.
 */
package com.mitanix.sharedevice

class ShareConst {
    companion object {
        const val ACCOUNT_TYPE_EMAIL = "1"
        const val ACCOUNT_TYPE_PHONE = "2"
    }
}

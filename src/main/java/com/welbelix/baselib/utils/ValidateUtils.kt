package com.welbelix.baselib.utils

/**
 * Format checks of user input.
 */
object ValidateUtils {
    private val VFCODE = Regex("^\\d{6}$")
    private val PHONE = Regex("^\\d{5,15}$")
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    private val PASSWORD = Regex("^[A-Za-z0-9]{6,16}$")

    /** Six digits. */
    fun validateVfcode(code: String): Boolean = VFCODE.matches(code)

    /** 5 to 15 digits. */
    fun validatePhoneNo(phone: String): Boolean = PHONE.matches(phone)

    fun validateEmail(email: String): Boolean = EMAIL.matches(email)

    /** 6 to 16 characters, letters and digits only. */
    fun validatePassword(password: String): Boolean = PASSWORD.matches(password)
}

/*
 * Holds one country entry with Chinese, English and other text fields, plus a selection flag for
 * Judgable. countryName picks zh or en from the app language.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.mvp.model.cn.CN
import com.mitanix.usercenter.mvp.model.en.EN
import com.welbelix.baselib.interface_.Judgable

import java.io.Serializable

data class Country(val code: Int, val tw: String, val en: String, val locale: String, val zh: String, override var judgeValue: Boolean = false) : Judgable, CN, Serializable, EN,Word {
    /**
     * Returned by firstChar and stays '0' until assigned. It sits outside the constructor, so
     * equals and hashCode ignore it.
     */
    var fChar: Char = '0'

    override fun chinese(): String {
        return zh
    }

    override fun english(): String {
        return en
    }

    override fun judge(): Boolean {
        return judgeValue
    }

    override fun firstChar(): Char {
       return fChar
    }

    /**
     * Recomputed on each read, so it follows a language change without rebuilding the object.
     */
    val countryName: String get() = if (AppGlobalManager.getInstance().isChineseLanguage()) chinese() else english()
}

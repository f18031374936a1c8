/*
 * Builds the country list from a bundled JSON asset rather than a request. Send.apply parses the
 * asset and picks hot entries by Chinese name. It then sorts all countries by pinyin or by English
 * word, depending on the app language, and stamps each with its first character. The sorted list
 * is published to UserCenterUtil.orderedCountries, and both lists are returned in a new
 * GetCountryListBean.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.mvp.model.cn.CNPinyin
import com.mitanix.usercenter.mvp.model.cn.CNPinyinFactory
import com.mitanix.usercenter.mvp.model.en.ENWord
import com.mitanix.usercenter.mvp.model.en.ENWordFactory
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.AppUtils

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

class GetCountryListBean : BaseBean<GetCountryListBean.Result>() {

    data class Result(val hots: ArrayList<Country>, val countrys: ArrayList<Country>)

    data class Send(val language: String ="") : BaseSend() {

        override fun apply(): BaseBean<*> {
            val mContext = AppContext.getInstance().context
            var content: String = AppUtils.assetsFileToString(mContext, "area_phone_code.json")
            val listType = object : TypeToken<ArrayList<Country>>() {}.type
            // Gson needs the TypeToken to keep the element type of the generic ArrayList, which
            // the plain class would lose.
            val list = AppBusManager.fromJson<ArrayList<Country>>(content, listType)
            val hots = ArrayList<Country>()
            var enWords = ArrayList<ENWord<Country>>()
            var cnPinyins = ArrayList<CNPinyin<Country>>()
            var countrys = ArrayList<Country>()
            // On a null or empty parse, hots and countrys stay empty, and the empty list still
            // replaces orderedCountries below.
            if (list != null && list.isNotEmpty()) {
                list.forEach { c ->
                    run {
                        // The match is a substring test on zh, so any name containing either
                        // string counts as hot, and hot countries still appear in the sorted list
                        // too.
                        if (c.zh.contains("中国") || c.zh.contains("美国")) {
                            hots.add(c)
                        }
                    }
                }
                //构造拼音或英语
                if (AppGlobalManager.getInstance().isChineseLanguage()) {
                    cnPinyins.addAll(CNPinyinFactory.createCNPinyinList(list))
                    // The sort uses the natural ordering of the CNPinyin wrappers, which keep the
                    // original Country in data.
                    cnPinyins.sort()
                    cnPinyins.forEach {
                        run {
                            // The cast recovers the wrapped Country, and fChar takes the first
                            // character of its sort key.
                            val m = it.data as Country
                            m.fChar = it.firstChar
                            countrys.add(m)
                        }
                    }
                } else {
                    enWords.addAll(ENWordFactory.createENWordList(list))
                    enWords.sort()
                    enWords.forEach {
                        run {
                            val m = it.data as Country
                            m.fChar = it.firstChar
                            countrys.add(m)
                        }
                    }
                }
            }
            // Each apply call overwrites this shared ordering, which other code can read
            // afterwards.
            UserCenterUtil.orderedCountries = countrys
            val bean = GetCountryListBean()
            bean.result = Result(hots, countrys)
            return bean
        }
    }
}

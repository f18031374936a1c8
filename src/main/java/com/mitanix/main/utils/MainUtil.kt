/*
 * Wraps the SPUtils key-value store for a few user-level settings: the current account's house,
 * per-machine web package version numbers, and whether the privacy notice was read. The house is
 * saved as JSON under KEY_HOUSE followed by the account ID. isCanUpgrade compares a given dotted
 * version with the installed version name by packing each into one integer.
 */
package com.mitanix.main.utils

import android.text.TextUtils
import com.mitanix.common.mvp.model.bean.House
import com.mitanix.common.utils.UserManager
import com.google.gson.reflect.TypeToken
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.SPUtils

class MainUtil {

    companion object {
        const val KEY_HOUSE = "house"
        /**
         * 设置用户的房屋数据
         * @param house 房屋
         */
        fun setUserHouse(house: House?) {
            val context = AppContext.getInstance().context
            // Every stored key containing KEY_HOUSE is removed, whichever account it belongs to,
            // so at most one house entry is left after the put below.
            val iter = SPUtils.getAll(context).entries.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                val key = entry.key
                if (key.contains(KEY_HOUSE)) {
                    SPUtils.remove(context, key)
                }
            }
            // If toJson returns null, an empty string is stored, which getUserHouse then reads
            // back as no house.
            SPUtils.put(context, KEY_HOUSE + UserManager.getInstance().accountId, AppBusManager.toJson(house) ?: "")
        }

        /**
         * 获取用户的房屋数据
         */
        fun getUserHouse(): House? {
            val context = AppContext.getInstance().context
            val houseStr = SPUtils[context, KEY_HOUSE + UserManager.getInstance().accountId, ""] as String
            // A missing or empty entry means this account has no saved house.
            if (TextUtils.isEmpty(houseStr)) return null
            // TypeToken supplies the full House type for the JSON parser.
            val type = object : TypeToken<House>() {}.type
            return AppBusManager.fromJson(houseStr, type)
        }

        /**
         * 判断当前是否有新版本
         */
        fun isCanUpgrade(lastVersion:String): Boolean {
            // A part that is not an integer makes toInt throw, and the catch turns that into
            // false.
            return try {
                val versions = lastVersion.split(".")
                var v1 = 0
                // Each part does v1 = v1 * 1000 + part, so parts below 1000 compare in order. For
                // example, "1.2.3" gives 1, 1002, then 1002003.
                for (ver in versions) {
                    v1 = v1 * 1000 + ver.toInt()
                }
                val installedVersions =
                    AppUtils.getVerName(AppContext.getInstance().context).split(".")
                var v2 = 0
                for (v in installedVersions) {
                    v2 = v2 * 1000 + v.toInt()
                }
                // Only a strictly greater remote value counts as an upgrade. "1.2" packs to 1002
                // while "1.2.0" packs to 1002000, so versions with different part counts are
                // ordered by part count first.
                if (v1 > v2) {
                    return true
                }
                false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * 保存网页压缩包版本
         */
        fun setCurrentWebZipVersion(machine:String, ver:Int) {
            val context = AppContext.getInstance().context
            SPUtils.put(context, machine, ver)
        }

        /**
         * 获取当前网页压缩包版本
         */
        fun getCurrentWebZipVersion(machine:String): Int {
            val context = AppContext.getInstance().context
            // The machine string itself is the key, and a machine with no saved version reads as
            // 0.
            return SPUtils[context, machine, 0] as Int
        }

         const val READ_PRIVACY = "READ_PRIVACY"

        fun readPrivacy(){
            val context = AppContext.getInstance().context
            SPUtils.put(context, READ_PRIVACY, true)

        }

        /**
         * Returns false until readPrivacy has stored true. Nothing in this class sets it back.
         */
        fun isReadPrivacy():Boolean{
            val context = AppContext.getInstance().context
            return SPUtils[context, READ_PRIVACY, false] as Boolean
        }

    }
}

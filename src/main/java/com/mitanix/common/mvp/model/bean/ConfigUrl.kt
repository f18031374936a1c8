/*
 * Holds one serializable server address setting. If no values are given, the name follows the
 * publish flag, and the address is then derived from that name.
 */
package com.mitanix.common.mvp.model.bean

import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.AppGlobalManager
import com.welbelix.baselib.interface_.Judgable
import java.io.Serializable

/**
 * Description  APP服务器请求地址配置
 *
 */
data class ConfigUrl(val name: String=if (AppGlobalManager.instance.isPublish){"生产环境"}else{"内网测试环境"},
                     var address: String = AppGlobalConst.getDefaultAddress(name),
                     var domain: Domain? = null,
                     var regionCode:String = AppGlobalManager.instance.defaultCountryCode,//服务器地址对应的国家代码
                     override var judgeValue: Boolean = false) : Judgable, Serializable{
    // Built once at construction from the address, so a later change to address leaves it
    // unchanged. As a body property, it is not part of equals or copy.
    var h5_url : String = "http://" + address + "/files/products/ePro-VF2901/resources/2/202206213/index.zip"
    var h5_url_enable: Boolean = false //h5是否可以添加 true-可以 false-无效
    // The Judgable result is just the stored judgeValue.
    override fun judge(): Boolean = judgeValue
}

/*
 * Gathers app-wide constants in a companion object: paths for a web bundle stored in the app's
 * files directory, environment names mapped to server hosts, and integer codes for device status,
 * suction and water levels, sweep modes, consumables and on/off switches. The three path vars are
 * computed when the companion is first used, so AppContext must already hold a context by then.
 * getDefaultAddress is the only logic, and it maps an environment name to a host.
 */
package com.mitanix.common.utils

import com.welbelix.baselib.utils.AppContext

import java.io.File

class AppGlobalConst {
    companion object {
        /**
         * Built from the files directory, a separator and webunzip; ZIP_H5_PATH below places the
         * archive in that same directory.
         */
        var UNZIP_H5_PATH: String = AppContext.getInstance().context.filesDir?.absolutePath + File.separator + "webunzip"
        var ZIP_H5_PATH: String = AppContext.getInstance().context.filesDir?.absolutePath + File.separator + "webzip.zip"
        /**
         * Evaluated once from UNZIP_H5_PATH, so later changes to that var are not carried over;
         * with files directory /data/x/files this gives /data/x/files/webunzip/dist.
         */
        var H5_PATH = UNZIP_H5_PATH + "/dist"

        const val CONNECT_MODE_SOUND: String = "sound"
        const val CONNECT_MODE_AP: String = "ap"
        const val CONNECT_MODE_QRCODE: String = "qrcode"
        const val API_CATEGORY_DEVICE: String = "device"
        const val API_CATEGORY_IPC: String = "ipc"
        const val API_CATEGORY_GRPC: String = "grpc"
        /**
         * Online is 2 and offline is 1; there is no constant for 0.
         */
        const val DEVICE_ONLINE: Int = 2
        const val DEVICE_OFFLINE: Int = 1
        const val ENV_DEV_NAME: String = "内网开发环境"

        const val ENV_TEST_NAME: String = "内网测试环境"
        const val ENV_PRODUCT_NAME: String = "生产环境"
        /**
         * These numeric codes are separate from the name strings, and getDefaultAddress uses only
         * the names.
         */
        const val ENV_TEST = 1
        const val ENV_PRE = 2
        const val ENV_PRODUCT = 3

        /**
         * Host and port with no scheme, so the caller must add one.
         */
        const val URL_DEV: String = "10.134.7.248:80"
        const val URL_TEST: String = "10.134.7.249:80"
        const val URL_PRODUCT: String = "gslb.iot.example"

        const val BUGLY_APP_ID: String = "YOUR_BUGLY_APP_ID"

        const val PIC_DOMAIN: String = "http://mpic.example"

        const val TYPE_SWEEP_ROBOT: String = "sweep_robot"

        const val MODEL_S302: String = "S302"

        const val TAG = "epro_iot"

        const val AppId = "YOUR_APP_ID"
        const val AppSecret = "YOUR_APP_SECRET"
        const val PLATFORM_XIAOCAO: String = "xiao_cao"

        /**
         * Compares the whole string exactly: ENV_TEST_NAME gives URL_TEST and ENV_DEV_NAME gives
         * URL_DEV. Any other input falls through to URL_PRODUCT, including ENV_PRODUCT_NAME, an
         * empty string and a misspelled name.
         */
        fun getDefaultAddress(name: String): String {
            return when (name) {
                ENV_TEST_NAME -> {
                    URL_TEST
                }
                ENV_DEV_NAME -> {
                    URL_DEV
                }
                else -> {
                    URL_PRODUCT
                }
            }
        }

        /**
         * Levels run from 1 to 4, 0 means closed and 0xf (15) is a separate code. The water
         * constants use the same numbering, so a bare value does not show which setting it belongs
         * to.
         */
        const val DEVICE_SUCK_POWER1: Int = 0x0001
        const val DEVICE_SUCK_POWER2: Int = 0x0002
        const val DEVICE_SUCK_POWER3: Int = 0x0003
        const val DEVICE_SUCK_POWER4: Int = 0x0004
        const val DEVICE_SUCK_POWER_NO: Int = 0xf
        const val DEVICE_SUCK_POWER_CLOSE: Int = 0x0

        const val DEVICE_WATER_POWER1: Int = 0x0001
        const val DEVICE_WATER_POWER2: Int = 0x0002
        const val DEVICE_WATER_POWER3: Int = 0x0003
        const val DEVICE_WATER_POWER4: Int = 0x0004
        const val DEVICE_WATER_POWER_NO: Int = 0xf
        const val DEVICE_WATER_POWER_CLOSE: Int = 0x0

        /**
         * Bind and connect results share one scheme: 0 is success, 1 is cancel and 2 is failed.
         */
        const val BIND_DEVICE_SUCCESS: Int = 0x0000
        const val BIND_DEVICE_CANCEL: Int = 0x0001
        const val BIND_DEVICE_FAIlED: Int = 0x0002

        const val CONNECT_DEVICE_SUCCESS: Int = 0x0000
        const val CONNECT_DEVICE_CANCEL: Int = 0x0001
        const val CONNECT_DEVICE_FAIlED: Int = 0x0002

        /**
         * Status codes run without gaps from 0 to 8.
         */
        const val DEVICE_STATUS_WAIT: Int = 0x0000
        const val DEVICE_STATUS_WORKING: Int = 0x0001
        const val DEVICE_STATUS_SUSPEND: Int = 0x0002
        const val DEVICE_STATUS_ERROR: Int = 0x0003
        const val DEVICE_STATUS_RE_LOCATION: Int = 0x0004
        const val DEVICE_STATUS_COMPLETE: Int = 0x0005
        const val DEVICE_STATUS_REST: Int = 0x0006
        const val DEVICE_STATUS_UPGRADE: Int = 0x0007

        const val DEVICE_STATUS_INACCESSIBLE: Int = 0x0008

        /**
         * Mode codes skip 4 to 6, so they cannot be used as contiguous indexes.
         */
        const val MODE_SWEEP_WAIT: Int = 0x0000
        const val MODE_SWEEP_CHARGE: Int = 0x0001
        const val MODE_SWEEP_BACK_CHARGE: Int = 0x0002
        const val MODE_SWEEP_WHOLE_HOUSE: Int = 0x0003
        const val MODE_SWEEP_SELECT_AREA: Int = 0x0007
        const val MODE_SWEEP_APPOINT_AREA: Int = 0x0008

        const val CONSUMABLE_SUPPORT_BIANSHUA: Int = 0x0001//边刷
        const val CONSUMABLE_SUPPORT_GUNSHUA: Int = 0x0002//滚刷
        const val CONSUMABLE_SUPPORT_LVWANG: Int = 0x0003//滤网
        const val CONSUMABLE_SUPPORT_TUOBU: Int = 0x0004  //拖布

        /**
         * In every open/close pair, open is 1 and close is 0.
         */
        const val CUSTOM_MODE_OPEN: Int = 0x0001
        const val CUSTOM_MODE_CLOSE: Int = 0x0000

        const val BREAK_POINT_SWEEP_OPEN: Int = 0x0001
        const val BREAK_POINT_SWEEP_CLOSE: Int = 0x0000

        const val CARPET_PRESS_OPEN: Int = 0x0001
        const val CARPET_PRESS_CLOSE: Int = 0x0000

        const val NODISTURB_MODE_OPEN: Int = 0x0001
        const val NODISTURB_MODE_CLOSE: Int = 0x0000

        const val EVENT_ID_CODE_OTHER_LOGIN: String = "1000"


        //分享房间之后的状态改变
        const val STATUS_EDIT_Name: Int = 0x0000
        const val STATUS_EDIT_COMBINE: Int = 0x0001
        const val STATUS_EDIT_SPLIT: Int = 0x0002

        //分享房间选择个数
        const val ROOM_CHOOSE_ONE: Int = 0x0000
        const val ROOM_CHOOSE_MORE: Int = 0x0001

        //扫地机操作
        const val STATUS_SWEEP_START: Int = 0x0001
        /**
         * Stop is 3 and suspend is 2, so these commands are not declared in numeric order.
         */
        const val STATUS_SWEEP_STOP: Int = 0x0003
        const val STATUS_SWEEP_SUSPEND: Int = 0x0002


        //预约、设备网络
        const val TIMING_RESERVE_DEVICE: Int = 0x0003
        const val TIMING_RESERVE_NET: Int = 0x0004

        //设备厂商
        const val FACTORY_YW = "yw"
        const val FACTORY_HX = "hx"

        //设备型号
        const val DEVICE_MODEL1 = "9013"
        const val DEVICE_MODEL2 = "AMRB00"


        const val DEVICE_MODEL1_NAME = "ePro x900"
        const val DEVICE_MODEL2_NAME = "ePro dp41"

    }


}

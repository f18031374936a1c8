/*
 * Declares a delete callback that receives the adapter, its list, a row position and a type code.
 * The default body is empty, so implementers need not override it.
 */
package com.mitanix.sharedevice.inter

import com.mitanix.sharedevice.mvp.moudle.bean.ShareInfoBean
import com.mitanix.sharedevice.ui.adapter.ReceiveDeviceAdapter

interface ShareItemEvent {
    fun deleteItem(receiveDeviceAdapter: ReceiveDeviceAdapter, mList: ArrayList<ShareInfoBean.Result.Shared_devices>, position: Int, type: Int) {}
}

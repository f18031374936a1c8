/*
 * Device-adding model class that inherits everything from BaseModel and adds nothing.
 */
package com.mitanix.iot.adddevice.mvp.model

import com.mitanix.common.mvp.model.BaseModel

class AddDeviceModel : BaseModel()

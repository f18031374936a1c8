/*
 * Declares ShareModel, a BaseModel subclass that adds no members of its own.
 */
package com.mitanix.sharedevice.mvp.moudle

import com.mitanix.common.mvp.model.BaseModel

class ShareModel : BaseModel()

/*
 * Adds no members, so all of its behaviour is inherited from BaseModel.
 */
package com.mitanix.usercenter.mvp.model

import com.mitanix.common.mvp.model.BaseModel

class UserCenterModel:BaseModel() {
}

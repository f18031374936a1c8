/*
 * An empty model type that adds nothing to BaseModel.
 */
package com.mitanix.smart.feedback.mvp.model

import com.mitanix.common.mvp.model.BaseModel

class FeedModel : BaseModel()

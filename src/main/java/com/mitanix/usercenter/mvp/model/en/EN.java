package com.mitanix.usercenter.mvp.model.en;

import java.io.Serializable;

/**
 * EN，即英文: English(en)
 */
public interface EN extends Serializable {

    /**
     * 取 英文内容
     */
    String english();
}

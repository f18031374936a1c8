package com.mitanix.usercenter.mvp.model.cn;

import java.io.Serializable;

/**
 * CN，即中文: Chinese
 */
public interface CN extends Serializable {

    /**
     * 取中文内容
     */
    String chinese();
}

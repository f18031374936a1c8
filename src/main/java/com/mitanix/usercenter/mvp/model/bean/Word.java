/*
 * Serializable entry that can report its leading character.
 */
package com.mitanix.usercenter.mvp.model.bean;

import java.io.Serializable;

public interface Word extends Serializable {

    /**
     * 取第一个字符
     */
    char firstChar();
}

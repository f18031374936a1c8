/*
 * Declares one operation, opening the help page, for an implementation to provide.
 */
package com.mitanix.common.autoservice;

public interface IFeedbackService {

    /**
     * 进入帮助界面
     */
    void startHelpPage();
}

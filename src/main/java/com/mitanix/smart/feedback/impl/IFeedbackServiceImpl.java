package com.mitanix.smart.feedback.impl;

import com.mitanix.common.autoservice.IFeedbackService;
import com.mitanix.common.utils.ActivityLaunchUtils;
import com.mitanix.smart.feedback.ui.activity.HelpActivity;

/**
 * Opens the help screen when startHelpPage is called, launching HelpActivity through the
 * application.
 */
public class IFeedbackServiceImpl implements IFeedbackService {

    @Override
    public void startHelpPage() {
        ActivityLaunchUtils.Companion.launchByApplication(HelpActivity.class);
    }
}

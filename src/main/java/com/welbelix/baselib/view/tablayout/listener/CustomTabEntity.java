package com.welbelix.baselib.view.tablayout.listener;

import androidx.annotation.DrawableRes;

/**
 * One tab of CommonTabLayout: its title and its icons for the selected and unselected states.
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}

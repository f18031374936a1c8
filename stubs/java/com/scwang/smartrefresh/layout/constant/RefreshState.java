// Stand-in for SmartRefreshLayout 1.x's RefreshState: the states the app compares against.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}

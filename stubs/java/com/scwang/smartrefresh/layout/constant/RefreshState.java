/*
 * Stand-in for SmartRefreshLayout 1.0.x (not served by any registry in this shape): the states this app reads.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}

/*
 * Stand-in for youth Banner 1.4.x (not served by any registry in this shape).
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

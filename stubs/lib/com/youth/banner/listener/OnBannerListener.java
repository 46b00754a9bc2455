/*
 * Stand-in for the Banner 1.4 library (com.youth.banner): the click listener of a Banner, told the
 * position of the image tapped. Written from this project's callers only.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}

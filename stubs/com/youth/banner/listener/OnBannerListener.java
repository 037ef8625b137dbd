package com.youth.banner.listener;

/**
 * Part of the small replacement for the banner widget (see Banner): told of a tap on a page.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}

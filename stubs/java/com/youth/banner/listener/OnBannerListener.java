// Stand-in for the youth Banner library (com.youth.banner, not served by any registry): a small working image
// carousel. A tap on the page at position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}

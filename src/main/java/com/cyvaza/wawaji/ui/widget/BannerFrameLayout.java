/*
 * Wraps an inflated Banner carousel and a row of dot indicators in a FrameLayout whose height is
 * computed from the screen width. onFinishInflate looks up both children, so the layout must come
 * from XML containing them before setBannerImages is called. That method starts the carousel,
 * rebuilds one dot per image and registers this view for page changes, after which onPageSelected
 * moves the highlighted dot. Taps arrive in onBannerClick, which either hands them to an external
 * listener or opens the tapped entry's URL and logs a statistic for the page set with
 * setBannerPage.
 */
package com.cyvaza.wawaji.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.banner.BannerFrescoImageLoader;
import com.cyvaza.wawaji.core.bo.home.BannerEntity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.Logger;
import com.youth.banner.listener.OnBannerListener;
import unnamed.StatEventLogger;
import unnamed.UiSizeUtil;

public class BannerFrameLayout extends FrameLayout implements ViewPager.OnPageChangeListener, OnBannerListener {

    private Banner banner;
    private LinearLayout indicatorContainer;
    /**
     * Holds one dot per banner image, in image order; the list stays empty when there are fewer
     * than two images.
     */
    private List<ImageView> indicators = new ArrayList<>();
    private List<BannerEntity> bannerEntities;
    private String bannerPage;
    private OnBannerListener bannerListener;

    public BannerFrameLayout(@NonNull Context context) {
        super(context);
    }

    public BannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The measure-mode argument is not read; the height comes only from passing the device's full
     * screen width in pixels to UiSizeUtil.scale.
     */
    protected int calculateHeight(int widthMeasureMode) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return UiSizeUtil.scale(metrics.widthPixels);
    }


    //点击
    @Override
    public void onBannerClick(int position) {
        // An external listener, when set, replaces the built-in handling entirely, so no
        // navigation or statistics event happens in that case.
        if (bannerListener != null) {
            bannerListener.onBannerClick(position);
        } else {
            // position is used directly as an index into the list last passed to setBannerImages.
            BannerEntity bannerEntity = bannerEntities.get(position);
            Logger.log("banner click: " + bannerEntity.getUrl());
            AppNavigator.navigateToUrl((Activity) getContext(), bannerEntity.getUrl());

            // Only the page_single and page_pk page keys produce a statistics event; any other or
            // null page logs nothing.
            if (TextUtils.equals(bannerPage, "page_single")) {
                StatEventLogger.logStatEvent(getContext(), "banner_single");
            }else if (TextUtils.equals(bannerPage, "page_pk")) {
                StatEventLogger.logStatEvent(getContext(), "banner_pk");
            }
        }
    }


    public String getBannerPage() {
        return bannerPage;
    }

    //完成
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (Banner) this.findViewById(R.id.banner);
        indicatorContainer = (LinearLayout) this.findViewById(R.id.banner_indicator_container);
    }

    //高度按屏幕宽度计算
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int height = calculateHeight(widthMeasureSpec);


        // The computed height is forced as EXACTLY, so the parent's height constraint is replaced
        // and the banner keeps its width-derived size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //设置banner，默认自动播放
    public void setBannerImages(List<BannerEntity> bannerEntities) {
        setBannerImages(bannerEntities, true);
    }

    //设置banner
    public void setBannerImages(List<BannerEntity> bannerEntities, boolean autoPlay) {
        this.bannerEntities = bannerEntities;
        // A null list is replaced by an empty one so the banner setup and the size check below
        // never see null.
        if (this.bannerEntities == null) {
            this.bannerEntities = new ArrayList<>();
        }

        // Style 0, a 4000 ms delay between slides and Fresco image loading are fixed here, and
        // this view registers itself as click listener so taps reach onBannerClick.
        banner.setImages(this.bannerEntities)
                .setBannerStyle(0)
                .setDelayTime(4000)
                .setImageLoader(new BannerFrescoImageLoader())
                .setOnBannerListener(this)
                .isAutoPlay(autoPlay)
                .start();


        // Old dots are cleared on every call so repeated calls do not stack indicators; for three
        // images this builds three dots with the first highlighted, and for one image it builds
        // none.
        indicatorContainer.removeAllViews();
        indicators.clear();
        int imageCount = this.bannerEntities.size();
        if (imageCount > 1) {
            for (int i=0; i<imageCount; i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                indicatorContainer.addView(imageView, params);

                if (i == 0) {
                    imageView.setImageResource(R.drawable.ic_banner_selected);
                } else {
                    imageView.setImageResource(R.drawable.ic_banner_default);
                }

                indicators.add(imageView);
            }
        }

        //设置banner小点的监听器
        banner.setOnPageChangeListener(this);
    }

    public void setBannerPage(String bannerPage) {
        this.bannerPage = bannerPage;
    }

    public void setOnBannerListener(OnBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }



    //切换小点
    @Override
    public void onPageSelected(int position) {
        Logger.log("onPageSelected " + position);
        // With no dots the loop does nothing; otherwise exactly the dot at position is
        // highlighted, so position 2 of 3 lights the third dot.
        for (int i = 0; i < indicators.size(); i++) {
            ImageView imageView = indicators.get(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.ic_banner_selected);
            } else {
                imageView.setImageResource(R.drawable.ic_banner_default);
            }
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Defines what a host needs from an ad view component. The host can ask whether the ad is ready or
 * still loading, build its View inside a FrameLayout, refresh it and get events through an
 * AdViewListener. It also forwards pause, resume, destroy and back-press events to the component.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public interface AdViewController {

    /**
     * 是否可用
     */
    boolean isAvailable();

    /**
     * 是否正在加载中
     */
    boolean isLoading();

    /**
     * 初始化
     */
    void initialize(Context context);

    /**
     * 创建View
     */
    View createView(Context context, FrameLayout parent);

    /**
     * 将View附着到容器
     */
    void attachTo(FrameLayout parent);

    /**
     * 刷新
     */
    void refresh();

    /**
     * 设置监听
     */
    void setListener(AdViewListener listener);

    /**
     * 释放资源
     */
    void release();

    void onPause();

    void onResume();

    void onDestroy();

    boolean onBackPressed();

}

/*
 * Decides at launch whether the app is starting fresh: dispatch runs from initData and, using the
 * shared activity list from ActivityUtils, forwards the incoming intent to NewSplashActivity only
 * when this page is the one activity alive, otherwise it just closes. Both paths finish this
 * activity, so it never stays on screen, and initView is left empty.
 */
package com.daltatix.yhyyb.launch_dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding;
import com.daltatix.yhyyb.splash.NewSplashActivity;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;
import com.talratra.guang.adsource.mediatomsource.Logger;

import java.util.List;

public class LaunchDispatchActivity extends
    AbstractActivity<PageLaunchDispatchBinding> {

    @Override
    public void initData() {
        dispatch();
    }

    @Override
    public PageLaunchDispatchBinding getBinding(LayoutInflater inflater,
        ViewGroup container) {
        return PageLaunchDispatchBinding.inflate(inflater, container, false);
    }

    @Override
    public void initView() {

    }

    // Forwards to the splash page only when this is the sole activity; otherwise just closes itself.
    private void dispatch() {
        // ActivityUtils keeps the list of live activities; a size of one that is this page means
        // no other screen of the app is open.
        final List<Activity> activityList = ActivityUtils.getActivityList();

        if (activityList.size() == 1 && activityList.get(0) == this) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // The launch intent is reused and only its target class is changed, so its action,
            // data and extras reach the splash page unchanged.
            final Intent intent = getIntent();
            intent.setClass(this, NewSplashActivity.class);
            startActivity(intent);
            // Finishing after startActivity removes this activity from the back stack, so Back
            // from the splash does not return here.
            finish();
        } else {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // With other activities alive, finishing alone brings back the screen already on top
            // instead of restarting the splash.
            finish();
        }
    }
}

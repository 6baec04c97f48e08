// Stand-in for the Mediatom ad SDK (com.fl.saas, not served): an ad of any kind that loads at once and shows a
// placeholder (a word saying it stands for an ad) inline in the given view or over the activity, then reports shown,
// reward and close.
package com.fl.saas.ydsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fl.saas.ydsdk.manager.YdConfig;

public class YdAd {
    public interface Listener {
        void onLoaded();
        void onFailed(int code, String msg);
        void onShow();
        void onClick();
        void onReward();
        void onClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean reward;
    private Listener listener;
    private TextView view;
    private boolean ready;

    public YdAd(String key, boolean reward) {
        this.reward = reward;
    }

    public void load(Listener listener) {
        this.listener = listener;
        ready = YdConfig.isInit();
        if (ready) listener.onLoaded();
        else listener.onFailed(-1, "sdk not initialised");
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        ViewGroup parent = container != null ? container : activity.findViewById(android.R.id.content);
        view = new TextView(activity);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onClick());
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                container != null ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onShow();
        if (container == null) {
            handler.postDelayed(() -> {
                if (reward) listener.onReward();
                destroy();
                listener.onClose();
            }, 1000);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}

// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not served): an interstitial that loads at once; show puts a
// placeholder toast (a word saying it stands for an ad) on screen and reports shown and closed.
package com.sigmob.windad.newInterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

public class WindNewInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private WindNewInterstitialAdListener listener;
    private boolean ready;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    public void loadAd(String bidToken) {
        loadAd();
    }

    public boolean isReady() {
        return ready;
    }

    public void show(HashMap<String, String> options) throws Exception {
        ready = false;
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        Toast.makeText(app, "广告", Toast.LENGTH_SHORT).show();
        listener.onInterstitialAdShow(placementId);
        handler.postDelayed(() -> listener.onInterstitialAdClosed(placementId), 1000);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

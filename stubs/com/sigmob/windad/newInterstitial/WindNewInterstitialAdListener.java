// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not served): the interstitial callbacks.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;

public interface WindNewInterstitialAdListener {
    void onInterstitialAdLoadSuccess(String placementID);
    void onInterstitialAdLoadError(WindAdError error, String placementID);
    void onInterstitialAdPreLoadSuccess(String placementID);
    void onInterstitialAdPreLoadFail(String placementID);
    void onInterstitialAdShow(String placementID);
    void onInterstitialAdShowError(WindAdError error, String placementID);
    void onInterstitialAdClicked(String placementID);
    void onInterstitialAdClosed(String placementID);
}

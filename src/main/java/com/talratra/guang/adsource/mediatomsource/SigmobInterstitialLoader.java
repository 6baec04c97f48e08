/*
 * Interstitial loader built on BaseAdLoader. loadAfterInit creates the SDK ad for placementId and
 * starts loading it. The shared listener turns SDK callbacks into calls on the base class's
 * adListener and report methods. doShow goes through executeShowAd to showInterstitialAd. destroy
 * releases the SDK ad and clears the field, so a later show reports the ad as missing.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

/**
 * 描述：sigmob插屏广告
 */
public class SigmobInterstitialLoader extends BaseAdLoader {

    /**
     * Created by loadAfterInit and cleared by destroy; null means no ad exists.
     */
    private WindNewInterstitialAd interstitialAd;

    public SigmobInterstitialLoader(Context ctx, AdSource adSource, PositionConfigBean.PositionConfigItem configItem, AdLoadListener adLoadListener, AdContainer adContainer, String uuid) {
        super(ctx, adSource, configItem, adLoadListener, adContainer, uuid);
    }

    @Override
    public void doShow(Activity activity) {
        // The lambda's boolean result goes to executeShowAd; showInterstitialAd decides when it is
        // true.
        executeShowAd(()->showInterstitialAd());
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is destroyed if there is one.
        super.destroy();
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    public void loadAfterInit() {
        // The request takes placementId and the base class's user id, with null as the third
        // argument.
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(placementId,getUserId(),null);
        interstitialAd = new WindNewInterstitialAd(request);
        interstitialAd.setWindNewInterstitialAdListener(listener);
        // In bidding mode a non-empty bid token is used for the load. Otherwise a plain load is
        // made, including bidding mode with an empty token.
        if(isBiddingMode() && !TextUtils.isEmpty(bidToken)){
            interstitialAd.loadAd(bidToken);
        }else{
            interstitialAd.loadAd();
        }

    }

    @Override
    public Object getAdObject() throws Throwable {
        // Returns null, so this loader exposes no underlying ad object.
        return null;
    }

    /**
     * One listener instance serves both load and show, and it is attached to the ad again before
     * each show.
     */
    private final WindNewInterstitialAdListener listener = new WindNewInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoadSuccess(String placementID) {
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdLoadSuccess");
            // A load success is dropped silently when no listener is attached.
            if (adListener == null) {
                return;
            }
            adListener.onAdLoaded();
        }

        /**
         * 对应的PlacementID 请求失败了
         */
        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementID) {
            // Marks the load as failed before reporting it. The message is code-dash-text when the
            // SDK supplies an error, and a fixed fallback text otherwise.
            markLoadFailed();
            String error = "插屏加载失败";
            if (windAdError != null) {
                error = windAdError.getErrorCode() + "-" + windAdError.toString();
            }
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdLoadError " + error);
            reportLoadFailed(error);
        }

        @Override
        public void onInterstitialAdPreLoadSuccess(String placementID) {
            // Preload callbacks only log and change no state.
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdPreLoadSuccess");


        }

        @Override
        public void onInterstitialAdPreLoadFail(String placementID) {
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdPreLoadFail");

        }

        @Override
        public void onInterstitialAdShow(String placementID) {
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdShow");
            if (adListener != null) {
                adListener.onAdShowed();
            }
        }
        // 播放失败回调
        @Override
        public void onInterstitialAdShowError(WindAdError windAdError, String placementID) {
            // Without an error object, the code defaults to -500 and the message to the fallback
            // text. The failure is both reported and passed on to the listeners.
            String error = "插屏展示失败";
            int errorCode = -500;
            String message = error;

            if (windAdError != null) {
                message = windAdError.toString();
                errorCode = windAdError.getErrorCode();
                error = errorCode + "-" + message;
            }
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdPlayError " + error);
            reportShowFailed(error);
            notifyShowFailed(errorCode,message);
        }

        @Override
        public void onInterstitialAdClicked(String placementID) {
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdClicked");
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onInterstitialAdClosed(String placementID) {
            Logger.info(logTag, "SigmobLoader5 onInterstitialAdClosed");

            // Closing counts as the end of the video, so onVideoFinish is sent before onAdClosed.
            if (adListener != null) {
                adListener.onVideoFinish();
                adListener.onAdClosed();
            }
        }
    };

    @Override
    public boolean supportsReadyCheck() {
        // True because showInterstitialAd checks isReady before it shows the ad.
        return true;
    }

    /**
     * Returns false only when the ad exists but is not ready. It returns true after a show
     * attempt, even one that threw, which is reported with code -500. It also returns true when no
     * ad exists, after calling notifyAdMissing.
     */
    private boolean showInterstitialAd(){
        if(interstitialAd != null){
            if (interstitialAd.isReady()){
                try {
                    interstitialAd.setWindNewInterstitialAdListener(listener);
                    // Shown with an empty options map.
                    interstitialAd.show(new HashMap<String, String >());

                } catch (Exception e) {
                    reportShowFailed("-500-"+e.getMessage());
                    notifyShowFailed(-500,e.getMessage());
                }
                return true;
            }
            return false;
        }else{
            notifyAdMissing();
            return true;
        }
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }
}

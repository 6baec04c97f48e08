/*
 * Wraps one AdTag's interstitial ad. Build it with Builder, then call load, then show or
 * showInContainer. load creates an InterstitialHolder with an AdRequest from the tag's id and an
 * anonymous listener. That listener logs each event, reassigns statusText, shows or hides the
 * optional container view, and forwards the event to the AdListenerWrapper with this holder. When
 * the loaded flag is set, a finished load also triggers show, using the Activity passed to load.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.app.Activity;
import android.view.View;

import com.daltatix.yhyyb.ad.AdTag;

public class AdHolder {
  /**
   * Tag passed to every Logger.info call in the listener.
   */
  private static final String logTag = StringDecoder.decode("");

  private final AdTag adTag;
  /**
   * Replaced by each load call. It stays null until the first load, so before then getAdInfo
   * returns null and show and showInContainer do nothing.
   */
  private InterstitialHolder interstitialHolder;
  private AdListenerWrapper listener;

  /**
   * Optional view wrapper, and every use checks both it and its container view for null. The view
   * is hidden when a load starts, on show failure and on close, and made visible when a load
   * succeeds.
   */
  private AdContainer adContainer;
  /**
   * When true, onAdLoaded shows the ad at once with the Activity given to load, so the caller need
   * not call show itself.
   */
  private boolean loaded;

  /**
   * Reassigned by every listener callback except onAdReward, and read through getStatusText.
   */
  private String statusText = StringDecoder.decode("");

  public AdHolder(AdTag adTag) {
    this.adTag = adTag;
  }

  /**
   * Returns null before the first load. After that it delegates to the current interstitial
   * holder, whose result type is AdFailure.
   */
  public AdFailure getAdInfo() {
    AdFailure adInfo = null;
    if (interstitialHolder != null) {
      adInfo = interstitialHolder.getAdFailure();
    }
    return adInfo;
  }

  public String getStatusText() {
    return statusText;
  }

  public InterstitialHolder getInterstitialHolder() {
    return interstitialHolder;
  }

  /**
   * Hides any container first, so an earlier ad is not left visible while the new one loads. It
   * then builds a fresh InterstitialHolder keyed by the tag's id and starts loading it. The
   * listener keeps the Activity for the auto-show in onAdLoaded.
   */
  public void load(Activity context) {
    if (adContainer != null && adContainer.getContainerView() != null) {
      adContainer.getContainerView().setVisibility(View.GONE);
    }
    interstitialHolder =
        new InterstitialHolder(
                context, new AdRequest(adTag.getId()), adContainer, new SimpleAdListener() {
                  @Override
                  public void onAdReward(AdReward reward) {
                    // Each callback runs the SimpleAdListener behaviour first, then logs the tag's
                    // description and id. It then forwards to the wrapper, passing this holder so
                    // the wrapper can tell which ad fired.
                    super.onAdReward(reward);
                    Logger.info(
                        logTag,
                        String.format(StringDecoder.decode(""),adTag.getDes(),adTag.getId()));
                    // A reward only notifies the wrapper; statusText is left as it was.
                    if (listener != null) {
                      listener.onStimulateSuccess(AdHolder.this);
                    }
                  }

                  @Override
                  public void onAdPlayEnd() {
                    super.onAdPlayEnd();
                    Logger.info(
                        logTag,
                        String.format(StringDecoder.decode(""), adTag.getDes(),adTag.getId()));
                    statusText = StringDecoder.decode("");
                    if (listener != null) {
                      listener.onRewardFinish(AdHolder.this);
                    }
                  }

                  @Override
                  public void onAdShown() {
                    super.onAdShown();
                    Logger.info(
                        logTag,
                        String.format(StringDecoder.decode(""), adTag.getDes(), adTag.getId()));
                    statusText = StringDecoder.decode("");
                    if (listener != null) {
                      listener.onAdShowed(AdHolder.this);
                    }
                  }

                  @Override
                  public void onAdShowFailed(ErrorDetail errorInfo) {
                    super.onAdShowFailed(errorInfo);
                    // A null error is logged as an empty description rather than as the text null.
                    String errorDesc = errorInfo == null ? "" : errorInfo.toString();
                    Logger.info(
                        logTag,
                        String.format(
                            StringDecoder.decode(""),
                            adTag.getDes(),
                            adTag.getId(),
                            errorDesc));
                    statusText = StringDecoder.decode("");
                    // Hides the container on show failure, as onAdClosed does on close and load
                    // does at its start.
                    if (adContainer != null && adContainer.getContainerView() != null) {
                      adContainer.getContainerView().setVisibility(View.GONE);
                    }
                    if (listener != null) {
                      listener.onAdShowFailed(AdHolder.this);
                    }
                  }

                  @Override
                  public void onAdClosed() {
                    super.onAdClosed();
                    Logger.info(
                        logTag,
                        String.format(StringDecoder.decode(""),adTag.getDes(),adTag.getId()));
                    statusText = StringDecoder.decode("");
                    if (adContainer != null && adContainer.getContainerView() != null) {
                      adContainer.getContainerView().setVisibility(View.GONE);
                    }
                    if (listener != null) {
                      listener.onAdClosed(AdHolder.this);
                    }
                  }

                  @Override
                  public void onAdFailed(String description) {
                    super.onAdFailed(description);
                    Logger.info(
                        logTag,
                        String.format(StringDecoder.decode(""),adTag.getDes(),adTag.getId()));
                    statusText = StringDecoder.decode("");
                    if (listener != null) {
                      listener.onAdFailed(AdHolder.this);
                    }
                  }

                  @Override
                  public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.info(
                        logTag,
                        String.format(StringDecoder.decode(""),adTag.getDes(), adTag.getId()));
                    statusText = StringDecoder.decode("");
                    // The container becomes visible only once an ad has loaded.
                    if (adContainer != null && adContainer.getContainerView() != null) {
                      adContainer.getContainerView().setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                      listener.onAdLoaded(AdHolder.this);
                    }
                    // The auto-show runs after the wrapper has heard onAdLoaded, so the wrapper
                    // sees the load before the ad is shown.
                    if (AdHolder.this.loaded) {
                      AdHolder.this.show(context);
                    }
                  }
                });
    // Loading starts only after the field is assigned, so a show reached through AdHolder.this
    // finds the new holder.
    interstitialHolder.load();
  }

  /**
   * Does nothing until load has created the interstitial holder.
   */
  public void show(Activity context) {
    if (interstitialHolder != null) {
      interstitialHolder.show(context);
    }
  }

  /**
   * Same guard as show, but passes the container given to this call instead of the one from the
   * builder.
   */
  public void showInContainer(Activity act, AdContainer container) {
    if (interstitialHolder != null) {
      interstitialHolder.show(act, container);
    }
  }

  /**
   * Collects the tag, listener, container and auto-show flag. Options left unset stay null or
   * false, which every use in AdHolder tolerates. build writes the holder's private fields
   * directly, which a nested class is allowed to do.
   */
  public static class Builder {
    private final AdTag adTag;
    private AdListenerWrapper listener;
    private AdContainer adContainer;
    private boolean loaded;

    public Builder(AdTag adTag) {
      this.adTag = adTag;
    }

    public Builder adContainer(AdContainer adContainer) {
      this.adContainer = adContainer;
      return this;
    }

    public Builder listener(AdListenerWrapper listener) {
      this.listener = listener;
      return this;
    }

    public Builder loaded(boolean loaded) {
      this.loaded = loaded;
      return this;
    }

    public AdHolder build() {
      AdHolder adHolder = new AdHolder(adTag);
      adHolder.adContainer = adContainer;
      adHolder.listener = listener;
      adHolder.loaded = loaded;
      return adHolder;
    }
  }
}

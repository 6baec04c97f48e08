/*
 * Mutable bean of five fields with plain getters and setters and no checks. Each field stays null
 * or false until it is set.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.view.ViewGroup;

import org.json.JSONObject;

/** Where and how an ad shows: an inline view (else over the activity), and the caller's extra parameters. */
public class AdContainer {
    /**
     * In loaders built by AdLoaderFactory this is passed as the parent for the SDK's show call. It
     * is null when the ad has no inline host.
     */
    private ViewGroup containerView;
    private JSONObject extra;
    private boolean preload;
    private boolean placeholder;
    private boolean closeable;

    public ViewGroup getContainerView() { return containerView; }
    public void setContainerView(ViewGroup containerView) { this.containerView = containerView; }
    public JSONObject getExtra() { return extra; }
    public void setExtra(JSONObject extra) { this.extra = extra; }
    public boolean isPreload() { return preload; }
    public void setPreload(boolean preload) { this.preload = preload; }
    public boolean isPlaceholder() { return placeholder; }
    public void setPlaceholder(boolean placeholder) { this.placeholder = placeholder; }
    public boolean getCloseable() { return closeable; }
    public void setCloseable(boolean closeable) { this.closeable = closeable; }
}

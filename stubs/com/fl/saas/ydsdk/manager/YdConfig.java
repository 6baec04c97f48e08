// Stand-in for the Mediatom ad SDK (com.fl.saas, not served): SDK set-up with the members the app calls.
package com.fl.saas.ydsdk.manager;

import android.content.Context;
import android.text.TextUtils;

public class YdConfig {
    private static final YdConfig INSTANCE = new YdConfig();
    private static boolean init;

    public static YdConfig getInstance() {
        return INSTANCE;
    }

    public static boolean isInit() {
        return init;
    }

    public void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public void setPersonalizedState(boolean personalized) {
    }

    public void init(Context context, String appId, String channel, YdParamConfig config, boolean debug) {
        init = context != null && !TextUtils.isEmpty(appId);
    }
}

/*
 * Starts the SDK for this ad source. init resolves the app id, sets which device identifiers the
 * SDK may read itself, runs the SDK's init and reports success or failure to the AdSource base.
 * personalEnable forwards the personalization switch to the SDK, and getSourceType names the
 * source.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.content.Context;
import android.text.TextUtils;

import com.fl.saas.ydsdk.manager.YdConfig;
import com.fl.saas.ydsdk.manager.YdParamConfig;

import java.util.List;

/**
 * 描述：Mediatom 广告源初始化
 */
public class mediatomSource extends AdSource {
    @Override
    public void init(Context context, AdSdkConfig adConfig) {
        String appId = adConfig.getMediatomAppId();
        // A null tag is passed to every log call in init.
        String tag = null;
        Logger.info(tag, "Mediatom sdk 初始化，appId=" + appId);
        // When the dedicated id is empty, falls back to the first app id listed for this source
        // type.
        if (TextUtils.isEmpty(appId)) {
            List<String> idList = adConfig.getSourceAppIds("Mediatom");
            if (idList != null && idList.size() > 0) {
                appId = idList.get(0);
            }
        }
        // Still empty after the fallback, so init fails and stops before touching the SDK.
        if (TextUtils.isEmpty(appId)) {
            Logger.error(tag, "Mediatom sdk 初始化失败，appId 为空");
            initFailed();
            return;
        }
        // A null context is replaced with the application context.
        if (context == null) {
            context = ActivityTracker.getAppContext();
        }

        YdConfig.getInstance().setEnableCollectAppInstallStatus(false);
        // Every setCanUse flag is false, and each matching identifier is supplied instead from
        // DeviceUtils or ActivityTracker. The OAID is empty when there is no device info.
        YdParamConfig paramConfig = new YdParamConfig.Builder()
                .setCanUseAndroid(false)
                .setCustomAndroidId(DeviceUtils.getAndroidId(ActivityTracker.getAppContext()))
                .setCanUseIMEI(false)
                .setCustomIMEI(DeviceUtils.getImei(ActivityTracker.getAppContext()))
                .setCanUseOaid(false)
                .setCustomOaid(ActivityTracker.getDeviceInfo() != null ? ActivityTracker.getDeviceInfo().getOaid() : "")
                .setCanUseMac(false)
                .setCustomMac(DeviceUtils.getMacAddress(ActivityTracker.getAppContext()))
                .setCanUseLocation(false)
                .build();
        // 执行 Mediatom 初始化操作
        YdConfig.getInstance().init(context, appId, "", paramConfig, ActivityTracker.isDebugMode());
        // 获取是否已初始化完成
        boolean initStatus = YdConfig.isInit();
        // YdConfig.isInit() is read right after the init call, and only that result decides
        // between initSucceed and initFailed.
        if (initStatus) {
            Logger.info(tag, "Mediatom初始化成功");
            initSucceed();
        } else {
            Logger.error(tag, "Mediatom初始化失败");
            initFailed();
        }
    }

    @Override
    public void personalEnable(boolean personalEnable) {
        YdConfig.getInstance().setPersonalizedState(personalEnable);
        Logger.warn(null, getSourceType() + " 个性化推荐: " + personalEnable);
    }

    @Override
    public String getSourceType() {
        // The same string the loader factory checks for and the key used to look up fallback app
        // ids.
        return "Mediatom";
    }
}

/*
 * Factory entry that accepts only sources whose type is Mediatom, compared without regard to case,
 * and delegates creation to AdLoaderFactory. It logs and returns null for any other source, and
 * logs a warning when the factory returns null.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * Mediatom 广告加载器创建工厂
 */
public class mediatomAdLoaderGenerator implements AdLoaderGenerator {

    @Override
    public AdLoader createLoader(Context ctx, AdSource adSource, PositionConfigBean.PositionConfigItem configItem,
                                 AdLoadListener adLoadListener, AdContainer container, String scenesType) {
        // A null source becomes an empty type and so fails the check. adType is read only for the
        // warning.
        String sourceType = (adSource != null)? adSource.getSourceType() : "";
        int adType = (configItem != null) ? configItem.getAdType() : -1;
        // For example, a scenesType of splash gives the tag ygsdk_AD_LOAD_splash_DEBUGGING.
        String tag = "ygsdk_AD_LOAD_" + scenesType + "_DEBUGGING";
        if (!sourceType.equalsIgnoreCase("Mediatom")) {
            Logger.error(tag, "sourceType : " + sourceType + " is not mediatom, return");
            return null;
        }
        AdLoader adLoader = AdLoaderFactory.create(ctx, adSource, configItem, adLoadListener, container, scenesType);
        if (adLoader == null) {
            Logger.warn(tag, "MEDIATOM loader create failed, adType :" + adType + " is not support in this version");
        }

        return adLoader;
    }
}

/*
 * Turns a broadcast into a pinned-game callback. Any intent is first passed to the analytics push
 * tracker. The call then stops unless the context and intent are present, the action matches
 * pinShortcutAction, and both the game id and name extras are non-empty. When it continues, it
 * logs both values, shows a short toast starting with the name, and hands id, name and a third
 * extra to GameShortcutHandler.onShortcutPinned.
 */
package com.daltatix.yhyyb.embedded_game.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.talratra.guang.adsource.mediatomsource.GameShortcutHandler;
import com.talratra.guang.adsource.mediatomsource.Logger;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

import java.util.Objects;

/**
 * Receives the broadcast carrying the game id and name of a pinned game shortcut.
 */
public class PinGameShortcutReceiver extends BroadcastReceiver {

    /**
     * Computed once when the class loads; onReceive compares it to each incoming action with
     * Objects.equals, which accepts a null action without throwing.
     */
    public static final String pinShortcutAction = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before any null or action check, so the tracker sees every delivered broadcast,
        // including ones ignored below.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!Objects.equals(action, pinShortcutAction)) {
            return;
        }
        String gameId = intent.getStringExtra(StringDecoder.decode(""));
        String gameName = intent.getStringExtra(StringDecoder.decode(""));
        // StringUtils.isEmpty treats null and an empty string alike, so a missing id or name stops
        // the call before anything is logged, shown or handed on.
        if (StringUtils.isEmpty(gameId) || StringUtils.isEmpty(gameName)) {
            return;
        }
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + gameId + StringDecoder.decode("") + gameName);

        ToastUtils.showShort(gameName + StringDecoder.decode(""));
        // The third extra is optional: null2Length0 turns a missing value into an empty string, so
        // the handler gets no null for it.
        GameShortcutHandler.onShortcutPinned(gameId, gameName, StringUtils.null2Length0(intent.getStringExtra(StringDecoder.decode(""))));
    }
}

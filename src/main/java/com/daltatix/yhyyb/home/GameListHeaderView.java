/*
 * A list header that decides whether it should appear from two flags: recently played content and
 * a red bag. Its setters return the view itself, so the fragment configures it in one chain and
 * then calls shouldShow.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talratra.guang.adsource.mediatomsource.AdList;

/**
 * 列表头部View，试玩和红包入口
 */
public class GameListHeaderView extends ConstraintLayout {

    public GameListHeaderView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GameListHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameListHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Read by shouldShow together with hasRedBag.
     */
    private boolean hasRecentlyPlay;

    public GameListHeaderView setRecentlyPlayBean(AdList recentlyPlayBean) {
        return this;
    }

    private boolean hasRedBag;

    public GameListHeaderView setRedBag(boolean hasRedBag){
        return this;
    }

    /**
     * 判断是否需要前台展示
     */
    public boolean shouldShow(){
        // Either flag alone is enough for the header to be attached.
        return hasRecentlyPlay || hasRedBag;
    }

}

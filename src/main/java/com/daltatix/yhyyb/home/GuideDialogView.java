/*
 * Overlays a first-run guide on a given FrameLayout, showing a copy of the first game row at the
 * anchor height the fragment computes. show positions the guide item with a ConstraintSet, fetches
 * the first game from the activity's HomeVm and binds it in its playing state. It then adds itself
 * to the container and reports an event. With no FragmentActivity context or no game, it dismisses
 * itself instead. Tapping the button records that the guide was shown, reports an event and
 * removes the overlay.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogGuideBinding;
import com.daltatix.yhyyb.utils.WanUtil;
import com.talratra.guang.adsource.mediatomsource.AdDetail;
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore;
import com.talratra.guang.adsource.mediatomsource.EventReporter;
import com.talratra.guang.adsource.mediatomsource.GameItemBinder;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

/**
 * 弹出的新手引导
 */
public class GuideDialogView extends FrameLayout {

    private final DialogGuideBinding binding;
    /**
     * Optional. When it is null, the guide item keeps the position set in its layout.
     */
    private Pair<Integer, Integer> anchorPosition;

    public GuideDialogView(@NonNull Context context) {
        super(context);
        binding = DialogGuideBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void dismiss() {
        // The view is hidden and then detached from its parent. Before it has been added there is
        // no parent, so only the hiding takes effect.
        setVisibility(View.GONE);
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public GuideDialogView setAnchorPosition(Pair<Integer, Integer> anchorPosition) {
        this.anchorPosition = anchorPosition;
        return this;
    }

    public void show(FrameLayout container) {
        // 设置首个游戏坐标
        if (anchorPosition != null) {
            // Only y is used. It becomes the guide item's top margin in pixels, so an anchor of
            // (x, 240) puts the item 240 px below the guide's top.
            int y = anchorPosition.second;

            ConstraintSet set = new ConstraintSet();
            // clone copies the current constraints, so applying the set changes only the top
            // connection.
            set.clone(binding.guideView);
            set.connect(
                    binding.guideItemContainer.getId(),
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    y
            );
            set.applyTo(binding.guideView);
        }

        // 获取游戏条目数据
        if (!(getContext() instanceof FragmentActivity)) {
            dismiss();
            return;
        }
        HomeVm homeVm = HomeVm.get((FragmentActivity) getContext());
        AdDetail itemBean = homeVm.getFirstGameBean();
        if (itemBean == null) {
            dismiss();
            return;
        }
        // 设置数据
        itemBean.playing = true;
        GameItemBinder.bindGuideItem(binding.guideItemGame, itemBean, WanUtil.createMediaController(getContext()));

        // Only group B is left visible once these three calls have run.
        binding.groupA.setVisibility(View.GONE);
        binding.groupB.setVisibility(View.GONE);
        binding.groupB.setVisibility(View.VISIBLE);

        binding.tvBBtn.setOnClickListener(this::onTvBBtnClick);

        // 吃掉事件，不穿透
        binding.getRoot().setOnClickListener(SensorsDataAutoTrackHelper::trackViewOnClick);
        container.addView(this);

        EventReporter.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();
    }

    @SensorsDataInstrumented
    private void onTvBBtnClick(View v) {
        // Stores the shown mark, reports the click, then removes the overlay.
        AppPrefsStore.getInstance().setGuideShown();
        EventReporter.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Binds the outside speed-pass layout to typed fields. inflate builds the view tree from the
 * layout resource, and bind finds the drag frame, the more button and the time-tips view by id,
 * then wraps them in a holder with final fields. The root is cast to ConstraintLayout, so the
 * layout's top view must be of that type. Lookups run in a fixed order, and the first missing id
 * is reported in a NullPointerException.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.daltatix.yhyyb.game.bussiness.widget.speed.pass.SpeedPassTimeTips;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameCustomOutsideSpeedPassBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout flDragViewFrame;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    public final SpeedPassTimeTips speedPassTimeTips;

    /**
     * Private, so the only way to get an instance is through bind, which has checked that all
     * three views exist.
     */
    private WanGameCustomOutsideSpeedPassBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flDragViewFrame,
            @NonNull ImageView ivMore,
            @NonNull SpeedPassTimeTips speedPassTimeTips) {
        this.rootView = rootView;
        this.flDragViewFrame = flDragViewFrame;
        this.ivMore = ivMore;
        this.speedPassTimeTips = speedPassTimeTips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WanGameCustomOutsideSpeedPassBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout params declared on the root are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WanGameCustomOutsideSpeedPassBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attach and adds the view afterwards, so root is always the layout's own
        // top view, which is what bind casts and searches.
        View root = inflater.inflate(R.layout.wan_game_custom_outside_speed_pass, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WanGameCustomOutsideSpeedPassBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // A failed lookup leaves the labelled block with id set to the view that failed. For
        // example, if flDragViewFrame and ivMore are found but speedPassTimeTips is not, id is
        // R.id.speedPassTimeTips, and later lookups never run.
        missingId: {
            id = R.id.flDragViewFrame;
            FrameLayout flDragViewFrame = rootView.findViewById(id);
            if (flDragViewFrame == null) {
                break missingId;
            }

            id = R.id.ivMore;
            ImageView ivMore = rootView.findViewById(id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.speedPassTimeTips;
            SpeedPassTimeTips speedPassTimeTips = rootView.findViewById(id);
            if (speedPassTimeTips == null) {
                break missingId;
            }

            return new WanGameCustomOutsideSpeedPassBinding((ConstraintLayout) rootView,
                    flDragViewFrame, ivMore, speedPassTimeTips);
        }
        // Resolves the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}

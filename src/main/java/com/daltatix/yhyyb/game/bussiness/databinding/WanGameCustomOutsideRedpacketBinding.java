/*
 * Binds the outside red-packet layout to typed fields. inflate builds the view tree from the
 * layout resource, then bind looks up the child views by id and wraps them, with the root, in a
 * holder whose fields are final. The root is cast to ConstraintLayout, so the layout's top view
 * must be of that type. A missing child id makes bind throw a NullPointerException that names the
 * resource.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessFloatEnter;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameCustomOutsideRedpacketBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    public final RedPacketProcessFloatEnter vRedPacketFloat;

    /**
     * Private, so instances come only from bind, after every looked-up view has been found
     * non-null.
     */
    private WanGameCustomOutsideRedpacketBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivMore,
            @NonNull RedPacketProcessFloatEnter vRedPacketFloat) {
        this.rootView = rootView;
        this.ivMore = ivMore;
        this.vRedPacketFloat = vRedPacketFloat;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WanGameCustomOutsideRedpacketBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout params declared on the root are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WanGameCustomOutsideRedpacketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the root itself afterwards, so bind
        // gets the layout's own root rather than the parent that inflate would return on
        // attaching.
        View root = inflater.inflate(R.layout.wan_game_custom_outside_redpacket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WanGameCustomOutsideRedpacketBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the id that
        // failed, so the code after the block runs only on failure. For example, if ivMore is
        // found but vRedPacketFloat is not, id equals R.id.vRedPacketFloat on exit.
        missingId: {
            id = R.id.ivMore;
            ImageView ivMore = rootView.findViewById(id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.vRedPacketFloat;
            RedPacketProcessFloatEnter vRedPacketFloat = rootView.findViewById(id);
            if (vRedPacketFloat == null) {
                break missingId;
            }

            return new WanGameCustomOutsideRedpacketBinding((ConstraintLayout) rootView, ivMore,
                    vRedPacketFloat);
        }
        // Turns the failing id into its full resource name, so the exception says which view is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}

/*
 * Binds a game row. It starts the video when the item is marked playing and can play, otherwise
 * stops playback, then sets the row's click listener.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.view.View;
import android.widget.MediaController;

import com.daltatix.yhyyb.databinding.ItemGameBinding;

/** Binds a game row of the old list: the row marked playing plays its video. */
public class GameItemBinder {

    public static void bindItem(int position, ItemGameBinding binding, AdDetail item, MediaController mediaController, View.OnClickListener listener) {
        if (item.playing && item.canPlay()) {
            binding.videoView.setMediaController(mediaController);
            // The first entry of texts is the video path.
            binding.videoView.setVideoPath(item.texts.get(0));
            binding.videoView.start();
        } else {
            binding.videoView.stopPlayback();
        }
        binding.getRoot().setOnClickListener(listener);
    }

    public static void bindGuideItem(ItemGameBinding binding, AdDetail item, MediaController mediaController) {
        // The position is unused, and the null listener clears any click handler on the row.
        bindItem(0, binding, item, mediaController, null);
    }
}

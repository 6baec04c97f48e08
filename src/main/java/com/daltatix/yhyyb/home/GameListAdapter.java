/*
 * Binds the game list's rows and tracks which row is marked as playing. The fragment gives it data
 * through resetData, addListData and clearData. After scrolling stops, the fragment calls
 * changePlayPos with the completely visible adapter positions. changePlayPos turns those into data
 * indexes by subtracting the header count. It flags the first playable item in that range and
 * refreshes it, then clears the flag on the previously playing item. prePlayPosition is the state
 * all of these methods share, and it is always a data index, never an adapter position.
 */
package com.daltatix.yhyyb.home;

import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.ItemGameBinding;
import com.talratra.guang.adsource.mediatomsource.AdDetail;
import com.talratra.guang.adsource.mediatomsource.GameItemBinder;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.talratra.guang.adsource.mediatomsource.Logger;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<AdDetail, BaseViewHolder> implements LoadMoreModule {
    /**
     * Handed to every bound row through GameItemBinder, so all rows share one controller.
     */
    private final MediaController mediaController;
    /**
     * Data index of the row currently flagged as playing, or -1 when none is.
     */
    private int prePlayPosition = -1;

    public GameListAdapter(MediaController mediaController) {
        super(R.layout.item_game_list);
        this.mediaController = mediaController;
    }

    public GameListAdapter(@Nullable List<AdDetail> data, MediaController mediaController) {
        super(R.layout.item_game_list, data);
        this.mediaController = mediaController;
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, AdDetail item) {
        View rootView = holder.getViewOrNull(R.id.guide_item_game);
        if (rootView != null) {
            ItemGameBinding binding = ItemGameBinding.bind(rootView);
            // Layout positions include header rows, so the header count is subtracted to get the
            // data index. With one header, layout position 3 binds data item 2.
            GameItemBinder.bindItem(holder.getLayoutPosition() - getHeaderLayoutCount(), binding, item, mediaController, null);
        }
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        // Supplies the load-more module required by LoadMoreModule, which is what makes
        // getLoadMoreModule available to the fragment.
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public void resetData(List<AdDetail> dataList) {
        // The playing flag is cleared before the list is replaced, so the old index cannot point
        // at an unrelated item in the new data.
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        // A null or empty list leaves the current rows in place. Emptying the list is done through
        // clearData.
        if (dataList != null && !dataList.isEmpty()) {
            setNewInstance(dataList);
        }
    }

    public void addListData(List<AdDetail> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            addData(dataList);
        }
    }

    public int getDataSize() {
        return getData().size();
    }

    public void clearData() {
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        // The old item is stopped first, while the old list still holds it. Only then does a new
        // empty list replace the data.
        setNewInstance(new ArrayList<>());
    }

    /**
     * 计算开始播放和停止播放的位置
     */
    public void changePlayPos(int firstVisiblePos, int lastVisiblePos) {
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + firstVisiblePos + StringDecoder.decode("") + lastVisiblePos + StringDecoder.decode("") + prePlayPosition);
        // 规范范围
        List<AdDetail> dataBeans = getData();
        if (dataBeans.isEmpty()) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // Both ends arrive as adapter positions and may be -1 (RecyclerView.NO_POSITION). Each is
        // shifted by the header count and clamped to the data range. Example with one header and
        // five items: first 0 and last 7 become 0 and 4.
        if (firstVisiblePos - getHeaderLayoutCount() < 0) {
            firstVisiblePos = 0;
        } else {
            firstVisiblePos = firstVisiblePos - getHeaderLayoutCount();
        }

        if (lastVisiblePos - getHeaderLayoutCount() > dataBeans.size() - 1) {
            lastVisiblePos = dataBeans.size() - 1;
        } else if (lastVisiblePos - getHeaderLayoutCount() < 0) {
            lastVisiblePos = 0;
        } else {
            lastVisiblePos = lastVisiblePos - getHeaderLayoutCount();
        }
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + firstVisiblePos + StringDecoder.decode("") + lastVisiblePos);

        boolean find = false;
        // Only the first playable item in range is chosen, and the loop breaks once it is found.
        // If that item is already the playing one, nothing changes and it keeps running.
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            AdDetail gameInfoBean = dataBeans.get(i);
            if (gameInfoBean.canPlay()) {
                if (i != prePlayPosition) {
                    // 播放新的
                    gameInfoBean.playing = true;
                    // Refreshing the row lets its bound view pick up the new playing flag.
                    updateItemChanged(i);
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + i);
                    // The new item is flagged before the old one is stopped. stopLastPlayPos
                    // resets prePlayPosition to -1, and the assignment below then records the new
                    // index.
                    if (prePlayPosition >= 0) {
                        // 停止之前的播放
                        stopLastPlayPos();
                        Logger.log(StringDecoder.decode(""),
                                StringDecoder.decode("") + prePlayPosition);
                    }
                    prePlayPosition = i;
                }
                find = true;
                break;
            }
        }

        // No playable item is completely visible, so any earlier player is stopped and the index
        // is cleared.
        if (!find) {
            if (prePlayPosition >= 0) {
                // 之前有，但是在当前屏幕没看到，停止之前的播放
                stopLastPlayPos();
                prePlayPosition = -1;
            }
        }
    }

    private void stopLastPlayPos() {
        List<AdDetail> dataBeans = getData();
        // The bounds check covers a list that has shrunk since the index was recorded.
        if (prePlayPosition >= 0 && prePlayPosition < dataBeans.size()) {
            dataBeans.get(prePlayPosition).playing = false;
            updateItemChanged(prePlayPosition);
            prePlayPosition = -1;
        }
    }

    private void updateItemChanged(int dataPos) {
        // Adds the header rows back to turn a data index into an adapter position.
        notifyItemChanged(dataPos + getHeaderLayoutCount());
    }

}

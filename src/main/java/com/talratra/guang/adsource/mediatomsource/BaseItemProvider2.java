/*
 * Lets a plain abstract class serve as a multi-type list item provider. An inner anonymous
 * BaseItemProvider forwards the view type, layout id and convert calls to this class's abstract
 * methods, and that inner provider is the object registered with the adapter. Attach-to-window
 * events are turned into item-aware calls by looking up the bound item in the adapter.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 首页游戏列表V2条目的提供者，交给 BaseProviderMultiAdapter 的是 provider
 */
public abstract class BaseItemProvider2 {

    /**
     * Built together with each outer instance; subclasses never override it and only implement the
     * abstract methods it forwards to.
     */
    public final BaseItemProvider<GameListV2Item> provider = new BaseItemProvider<GameListV2Item>() {
        @Override
        public int getItemViewType() {
            return BaseItemProvider2.this.getItemViewType();
        }

        @Override
        public int getLayoutId() {
            return BaseItemProvider2.this.getLayoutId();
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, GameListV2Item item) {
            BaseItemProvider2.this.convert(holder, item);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            BaseProviderMultiAdapter<GameListV2Item> adapter = getAdapter();
            // A provider not yet added to an adapter has no adapter, and the attach event is
            // ignored.
            if (adapter == null) return;
            // Layout position includes header rows, so the header count is subtracted to get the
            // data index; with one header, position 3 maps to item 2. An index out of the data's
            // range yields null and no call.
            GameListV2Item item = adapter.getItemOrNull(holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
            if (item != null) BaseItemProvider2.this.onViewAttachedToWindow(holder, item);
        }
    };

    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public abstract void convert(@NonNull BaseViewHolder holder, @NonNull GameListV2Item item);

    /**
     * Optional hook; by default it does nothing.
     */
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder, @NonNull GameListV2Item item) {
    }

    /**
     * Delegates to the inner provider, which is the object the adapter works with.
     */
    public Context getContext() {
        return provider.getContext();
    }
}

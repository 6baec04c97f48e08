/*
 * A horizontal bar built from HomeTab entries. setTabs rebuilds one equally weighted clickable
 * cell per tab. selectTab keeps the single selected index and notifies the listener. render
 * repaints every icon and text colour, and the bar background, from that index. The four parallel
 * lists stay index-aligned because setTabs clears and refills them together.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatix.yhyyb.R;
import com.talratra.guang.adsource.mediatomsource.HomeTab;

import java.util.ArrayList;
import java.util.List;

/** The home bar: one item (icon R.id.tab_img over its text) per tab; the selected tab's dark style darkens the bar. */
public class HomeBottomTabView extends LinearLayout {

    public interface SelectedListener {
        void onTabSelected(int index);

        void onTabReselected(int index);
    }

    private final List<HomeTab> tabs = new ArrayList<>();
    private final List<RelativeLayout> items = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private SelectedListener listener;
    /**
     * -1 means nothing is selected, and render then uses the light style for every tab.
     */
    private int selected = -1;

    public HomeBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabs(List<HomeTab> list) {
        tabs.clear();
        items.clear();
        icons.clear();
        texts.clear();
        removeAllViews();
        // Resetting here makes the first selectTab after a rebuild fire onTabSelected, even for
        // the previously selected index.
        selected = -1;
        int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
        for (int i = 0; i < list.size(); i++) {
            tabs.add(list.get(i));
            RelativeLayout item = new RelativeLayout(getContext());
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setId(R.id.tab_img);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            item.addView(icon, lp);
            TextView text = new TextView(getContext());
            text.setText(list.get(i).text);
            text.setTextSize(11);
            // -2 is WRAP_CONTENT for both dimensions.
            lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.addRule(RelativeLayout.BELOW, R.id.tab_img);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            item.addView(text, lp);
            // Copied into an effectively final local so the lambda captures this tab's index
            // rather than the loop variable.
            int index = i;
            item.setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 and height -1 (MATCH_PARENT) gives every cell an equal share
            // of the bar.
            addView(item, new LayoutParams(0, -1, 1));
            items.add(item);
            icons.add(icon);
            texts.add(text);
        }
        // No tab is highlighted after a rebuild; the caller must call selectTab to highlight one
        // and notify the listener.
        render();
    }

    /**
     * Returns null for out-of-range indexes, including any index before setTabs has run.
     */
    public RelativeLayout getTabView(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void setSelectedListener(SelectedListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index) {
        // Out-of-range indexes are ignored silently, with no callback.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        // Selecting the current tab skips render and reports onTabReselected instead.
        if (index == selected) {
            if (listener != null) listener.onTabReselected(index);
            return;
        }
        selected = index;
        render();
        // The listener runs after render, so it sees the new look already applied.
        if (listener != null) listener.onTabSelected(index);
    }

    private void render() {
        // Only the selected tab's darkStyle decides the theme: selecting a tab with darkStyle true
        // turns the background black, and unselected tabs switch to their black icons and colours.
        boolean dark = selected >= 0 && tabs.get(selected).darkStyle;
        setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        for (int i = 0; i < tabs.size(); i++) {
            HomeTab tab = tabs.get(i);
            boolean sel = i == selected;
            icons.get(i).setImageResource(sel ? tab.selIcon : dark ? tab.blackIcon : tab.icon);
            // A highlighted tab keeps the selected colour even when unselected, while its icon
            // still follows the normal or dark choice.
            texts.get(i).setTextColor(sel || tab.highlight ? tab.selColor : dark ? tab.blackColor : tab.normalColor);
        }
    }
}

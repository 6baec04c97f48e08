package com.talratra.guang.adsource.mediatomsource;

import androidx.fragment.app.Fragment;

/** One tab of the home bar: its page, icons and text colours (selected, normal, on the dark bar), text and code. */
public class HomeTab {
    public final Fragment fragment;
    public final int selIcon, icon, blackIcon, selColor, normalColor, blackColor;
    public final String text, code;
    public boolean highlight;
    public boolean darkStyle;

    public HomeTab(Fragment fragment, int selIcon, int icon, int blackIcon, int selColor, int normalColor,
            int blackColor, String text, String code) {
        this.fragment = fragment;
        this.selIcon = selIcon;
        this.icon = icon;
        this.blackIcon = blackIcon;
        this.selColor = selColor;
        this.normalColor = normalColor;
        this.blackColor = blackColor;
        this.text = text;
        this.code = code;
    }
}

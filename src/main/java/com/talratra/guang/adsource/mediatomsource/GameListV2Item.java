/*
 * One method reporting the row type that decides the layout.
 */
package com.talratra.guang.adsource.mediatomsource;

/**
 * 首页游戏列表V2的条目
 */
public interface GameListV2Item {
    int getItemType();
}

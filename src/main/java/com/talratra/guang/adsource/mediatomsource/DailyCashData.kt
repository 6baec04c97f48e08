package com.talratra.guang.adsource.mediatomsource

/** What the daily-cash panel shows: its stages, each with a status (above 1 = done), title and subtitle. */
interface DailyCashData {
    fun itemList(): List<Item>

    interface Item {
        fun status(): Int
        fun title(): String
        fun subTitle(): String
    }
}

package com.daltatix.yhyyb.home.outside_jump.guilds

import com.talratra.guang.adsource.mediatomsource.GuildRecommendItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.newEvent

class AdapterCallbackBridge(val view: GuildsRecommendView) :
    GuildsRecommendView.GuildsRecommendListAdapter.ItemCallback {
    override fun onItemClick(item: GuildRecommendItem) {
        view.callback?.onItemClick(item)
    }

    override fun onJoin(item: GuildRecommendItem) {
        view.callback?.onJoin(item)

        newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putValue(StringDecoder.decode(""), item.guildInfo().id())
            .putString(StringDecoder.decode(""), item.guildInfo().name())
            .report()
    }
}

/*
 * Forwards row events from the guild recommendation list to the owning GuildsRecommendView's
 * callback. A join also sends an analytics event carrying the guild's id and name. The view's
 * callback is read on each call, so one set after construction is still reached.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GuildItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class AdapterCallbackBridge(val view: GuildsRecommendView) :
    GuildsRecommendView.GuildsRecommendListAdapter.ItemCallback {
    override fun onItemClick(item: GuildItem) {
        view.callback?.onItemClick(item)
    }

    override fun onJoin(item: GuildItem) {
        view.callback?.onJoin(item)

        // This event is sent after forwarding, even when the view has no callback set.
        EventReporter.newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .put(StringDecoder.decode(""), item.info.guildId)
            .putString(StringDecoder.decode(""), item.info.name)
            .send()
    }
}

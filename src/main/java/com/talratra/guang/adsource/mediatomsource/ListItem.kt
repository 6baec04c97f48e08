package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.json.JSONObject

/** A row of the enhanced red-packet sidebar; [type] is its view type in the sidebar adapter. */
abstract class ListItem(private val type: Int) : MultiItemEntity {
    override val itemType get() = type
}

/** The user's balance: cash and red-bag count (and the values before the last change, to roll from). */
data class QuotaItem(
    var nickname: String = "",
    var headPortrait: String = "",
    var cash: Double = 0.0,
    var redBag: Int = 0,
    var previousCash: Double = 0.0,
    var previousRedBag: Int = 0
) : ListItem(1)

data class PropsItem(val props: List<CacheEntry> = emptyList()) : ListItem(2)

data class RecommendItem(val gameList: RecommendResponse = RecommendResponse()) : ListItem(3)

/** Daily cash: its stages; [status] 1 = can be claimed today, above 1 = claimed. */
data class GetCashItem(val status: Int = 0, val stages: List<Stage> = emptyList()) : ListItem(4), DailyCashData {
    data class Stage(val status: Int = 0, val title: String = "", val subTitle: String = "") : DailyCashData.Item {
        override fun status() = status
        override fun title() = title
        override fun subTitle() = subTitle
    }

    override fun itemList() = stages

    companion object {
        fun parse(json: JSONObject?) = json?.let { j ->
            val arr = j.optJSONArray(StringDecoder.decode(""))
            GetCashItem(j.optInt(StringDecoder.decode(""), 0), (0 until (arr?.length() ?: 0)).mapNotNull { i ->
                arr?.optJSONObject(i)?.let {
                    Stage(it.optInt(StringDecoder.decode(""), 0), it.optString(StringDecoder.decode(""), ""), it.optString(StringDecoder.decode(""), ""))
                }
            })
        }
    }
}

/** Sign-in: the days of the round; [status] 1 = can sign in today, above 1 = signed. */
data class SignInListItem(val status: Int = 0, val days: List<SignInDay> = emptyList()) : ListItem(5) {
    data class SignInDay(val dayLabel: String = "", val status: Int = 0, val isToday: Int = 0, val isMilestone: Int = 0, val rewardText: String = "")

    companion object {
        fun parse(json: JSONObject?) = json?.let { j ->
            val arr = j.optJSONArray(StringDecoder.decode(""))
            SignInListItem(j.optInt(StringDecoder.decode(""), 0), (0 until (arr?.length() ?: 0)).mapNotNull { i ->
                arr?.optJSONObject(i)?.let {
                    SignInDay(
                        it.optString(StringDecoder.decode(""), ""), it.optInt(StringDecoder.decode(""), 0),
                        it.optInt(StringDecoder.decode(""), 0), it.optInt(StringDecoder.decode(""), 0), it.optString(StringDecoder.decode(""), "")
                    )
                }
            })
        }
    }
}

/** The sidebar's activity rows (daily cash, sign-in, daily cash of the new round) from one answer. */
object ItemListParser {
    fun parse(json: JSONObject?): List<ListItem> = listOfNotNull(
        GetCashItem.parse(json?.optJSONObject(StringDecoder.decode(""))),
        SignInListItem.parse(json?.optJSONObject(StringDecoder.decode(""))),
        SignInResponse.parse(json?.optJSONObject(StringDecoder.decode("")))
    )
}

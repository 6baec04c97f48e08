/*
 * Holds a display rule made of a show count, a time interval and a list of AdConfig entries,
 * parsed from a JSONObject by the Factory companion. buildText turns the entries into one line
 * each and picks the label by priority. toString joins the fields with decoded separators.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class ShowRule(
    val showCount: Int,
    val showTimeInterval: Int,
    val voList: List<AdConfig> = emptyList()
) {

    /**
     * 按配置类型逐条拼接文本，每条一行
     */
    fun buildText(): String {
        val builder = StringBuilder()
        // Entries with a priority other than 1, 2 or 3 add nothing. A matched entry adds a decoded
        // label, the value read from its extras, and a newline. A missing extras key makes opt
        // return null, which append writes as the text null.
        voList.forEach { vo ->
            when (vo.priority) {
                1 -> {
                    builder.append(StringDecoder.decode(""))
                        .append(vo.extras.opt(StringDecoder.decode("")))
                        .append('\n')
                }
                2 -> {
                    builder.append(StringDecoder.decode(""))
                        .append(vo.extras.opt(StringDecoder.decode("")))
                        .append('\n')
                }
                3 -> {
                    builder.append(StringDecoder.decode(""))
                        .append(vo.extras.opt(StringDecoder.decode("")))
                        .append('\n')
                }
            }
        }
        return builder.toString()
    }

    override fun toString(): String {
        return StringDecoder.decode("") +
                showCount +
                StringDecoder.decode("") +
                showTimeInterval +
                StringDecoder.decode("") +
                voList +
                ""
    }

    companion object Factory {
        fun parse(obj: JSONObject?): ShowRule? {
            // A null object gives null. Any non-null object gives a rule, even when it is empty.
            if (obj == null) return null
            val jsonArray = obj.optJSONArray(StringDecoder.decode(""))
            val voList = mutableListOf<AdConfig>()
            if (jsonArray != null && jsonArray.length() > 0) {
                // 生成集合
                for (i in 0 until jsonArray.length()) {
                    // Entries for which AdConfig.parse returns null are skipped, so voList can be
                    // shorter than the array.
                    AdConfig.parse(jsonArray.optJSONObject(i))?.let {
                        voList.add(it)
                    }
                }
            }
            // A missing or non-numeric count falls back to 2, and a missing or non-numeric
            // interval falls back to 30.
            return ShowRule(
                showCount = obj.optInt(StringDecoder.decode(""), 2),
                showTimeInterval = obj.optInt(StringDecoder.decode(""), 30),
                voList = voList
            )
        }
    }
}

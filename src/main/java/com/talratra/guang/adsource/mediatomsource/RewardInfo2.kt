/*
 * Builds reward data from a JSONObject. The top-level parse looks up five nested objects by keys
 * from StringDecoder and hands each one to its own type's parse. AmountAndRedBagInfo reuses the
 * AmountInfo and RedBagInfo parsers. Every parse returns null for a null object, so an absent
 * section leaves its field null. Missing scalars fall back to 0, 0.0 or an empty string.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/**
 * 奖励信息
 */
data class RewardInfo2(
	val amount: AmountInfo? = null,
	val props: PropsInfo? = null,
	val redBag: RedBagInfo? = null,
	val cashRedBag: CashRedBagInfo? = null,
	val amountAndRedBag: AmountAndRedBagInfo? = null
) {
	data class AmountInfo(val amount: Double = 0.0){
		internal companion object{
			fun parse(json: JSONObject?): AmountInfo?{
				if(json == null) return null
				// optDouble gives 0.0 when the key is missing or its value cannot be read as a
				// number.
				return AmountInfo(
					amount = json.optDouble(StringDecoder.decode(""), 0.0)
				)
			}
		}
	}

	data class PropsInfo(
		val userPropsContent: String = "",
		val propsExpireTime: Long = 0L,
		val propsName: String = "",
		val propsNum: Int = 0,
		val tag: String = "",
	){
		internal companion object{
			fun parse(json: JSONObject?): PropsInfo?{
				if(json == null) return null
				// Each field is read on its own, so a missing key resets only that field; an
				// object holding just a name yields propsNum 0 and propsExpireTime 0.
				return PropsInfo(
					userPropsContent = json.optString(StringDecoder.decode(""), ""),
					propsExpireTime = json.optLong(StringDecoder.decode(""), 0),
					propsName = json.optString(StringDecoder.decode(""), ""),
					propsNum = json.optInt(StringDecoder.decode(""), 0),
					tag = json.optString(StringDecoder.decode(""), ""),
				)
			}
		}
	}

	data class RedBagInfo(
		val amount: Int = 0,
		val redBagName: String = "",
		val tag: String = ""
	) {
		internal companion object{
			fun parse(json: JSONObject?): RedBagInfo?{
				if(json == null) return null
				return RedBagInfo(
					amount = json.optInt(StringDecoder.decode(""), 0),
					redBagName = json.optString(StringDecoder.decode(""), ""),
					tag = json.optString(StringDecoder.decode(""), "")
				)
			}
		}
	}

	data class CashRedBagInfo(
		val amount: Int = 0,
		val redBagName: String = "",
		val tag: String = ""
	) {
		internal companion object{
			fun parse(json: JSONObject?): CashRedBagInfo?{
				if(json == null) return null
				return CashRedBagInfo(
					amount = json.optInt(StringDecoder.decode(""), 0),
					redBagName = json.optString(StringDecoder.decode(""), ""),
					tag = json.optString(StringDecoder.decode(""), "")
				)
			}
		}
	}

	data class AmountAndRedBagInfo(
		val amount: AmountInfo? = null,
		val redBag: RedBagInfo? = null
	) {
		internal companion object{
			fun parse(json: JSONObject?): AmountAndRedBagInfo?{
				if(json == null) return null
				// Both halves are optional: if only the red-bag object is present, amount is null
				// and redBag is filled.
				return AmountAndRedBagInfo(
					amount = AmountInfo.parse(json.optJSONObject(StringDecoder.decode(""))),
					redBag = RedBagInfo.parse(json.optJSONObject(StringDecoder.decode("")))
				)
			}
		}
	}

	internal companion object {
		fun parse(json: JSONObject?): RewardInfo2? {
			if (json == null) return null
			// optJSONObject returns null for an absent key or a non-object value, which the nested
			// parse turns into a null field rather than an error.
			return RewardInfo2(
				amount = AmountInfo.parse(json.optJSONObject(StringDecoder.decode(""))),
				props = PropsInfo.parse(json.optJSONObject(StringDecoder.decode(""))),
				redBag = RedBagInfo.parse(json.optJSONObject(StringDecoder.decode(""))),
				cashRedBag = CashRedBagInfo.parse(json.optJSONObject(StringDecoder.decode(""))),
				amountAndRedBag = AmountAndRedBagInfo.parse(
					json.optJSONObject(StringDecoder.decode(""))
				)
			)
		}
	}
}

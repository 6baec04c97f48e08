/*
 * Holds one product's listing data (ids, names, category text, icon and picture references, star
 * ratings) and builds it from a JSON object. Each field has a default that stands in when its key
 * is absent, and two getters fall back to other values when their fields are empty.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

data class ProductInfo2(
  var prdId: String = "",
  var productName: String = "",
  var appClassifyStr: String = "",
  var iconPictureId: Int = -1,
  var iconPictureName: String = StringDecoder.decode(""),
  var iconUrl: String = "",
  val gameLevelPictureUrl: String = "",
  val gameLevelPictureId: Int = -1,
  val gameLevelPictureName: String = StringDecoder.decode(""),
  val dynamicIconUrl: String = "",
  val star: Double = 0.0,
  val starScore: Double = 0.0
) {

  val classifyStrOrDefault: String
    get() {
      return if (appClassifyStr.isEmpty()) StringDecoder.decode("") else appClassifyStr
    }

  val dynamicIconUrlOrDefault: String
    get() {
      // Prefers the dynamic icon; for example, an empty dynamicIconUrl with iconUrl "a.png"
      // returns "a.png".
      return if (dynamicIconUrl.isEmpty()) iconUrl else dynamicIconUrl
    }

  companion object JsonFactory {
    fun parse(json: JSONObject?): ProductInfo2? {
      // A null input yields null instead of throwing.
      if (null == json) return null
      // Arguments are positional, so their order must match the constructor's parameter order
      // exactly.
      return ProductInfo2(
        if (json.isNull(StringDecoder.decode(""))) {
          ""
        } else {
          // The isNull guard makes an explicit JSON null, as well as a missing key, give the
          // default rather than text rendered from null.
          json.optString(StringDecoder.decode(""), "")
        },
        if (json.isNull(StringDecoder.decode(""))) {
          ""
        } else {
          json.optString(StringDecoder.decode(""), "")
        },
        if (json.isNull(StringDecoder.decode(""))) {
          ""
        } else {
          json.optString(StringDecoder.decode(""), "")
        },
        json.optInt(StringDecoder.decode(""), -1),
        if (json.isNull(StringDecoder.decode(""))) {
          // This null fallback matches the constructor default for iconPictureName.
          StringDecoder.decode("")
        } else {
          json.optString(StringDecoder.decode(""), StringDecoder.decode(""))
        },
        if (json.isNull(StringDecoder.decode(""))) {
          ""
        } else {
          json.optString(StringDecoder.decode(""), "")
        },
        if (json.isNull(StringDecoder.decode(""))) {
          ""
        } else {
          json.optString(StringDecoder.decode(""), "")
        },
        json.optInt(StringDecoder.decode(""), -1),
        if (json.isNull(StringDecoder.decode(""))) {
          StringDecoder.decode("")
        } else {
          json.optString(StringDecoder.decode(""), StringDecoder.decode(""))
        },
        if (json.isNull(StringDecoder.decode(""))) {
          ""
        } else {
          // The two ratings that follow default to 0.0 when their keys are missing or not numeric.
          json.optString(StringDecoder.decode(""), "")
        },
        json.optDouble(StringDecoder.decode(""), 0.0),
        json.optDouble(StringDecoder.decode(""), 0.0)
      )
    }
  }
}

/*
 * Holds one ad entry's settings read from JSON: ids, display text, image, priority, optional
 * nested native and splash configs, a numeric matrix and a free-form extras object. The
 * companion's parse builds an instance and fills defaults for anything missing, and it hands
 * nested objects to NativeConfig.parse and RedBagConfig2.fromJson. The equals and hashCode
 * overrides work on a chosen subset of fields and compare the matrix by content, while getExtra
 * looks up keys in extras.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.Arrays

import org.json.JSONObject

data class AdConfig(
    val appId: String = "",
    val placementId: String = "",
    val adType: Int = 0,
    val title: String = "",
    val subtitle: String = "",
    val imageUrl: String = "",
    val priority: Int = 0,
    val nativeConfig: NativeConfig? = null,
    val splashConfig: RedBagConfig2? = null,
    val matrix: Array<Array<Double>> = emptyArray(),
    val extras: JSONObject = JSONObject(),
) {
    companion object {
        @JvmField
        val DEFAULT_KEY: String = StringDecoder.decode("")
        @JvmField
        val DEFAULT_SLOT: String = StringDecoder.decode("")
        @JvmField
        val DEFAULT_TOKEN: String = StringDecoder.decode("")

        /**
         * Returns null only for a null input; absent or malformed fields fall back to defaults
         * instead of failing, so any non-null object yields an AdConfig.
         */
        fun parse(obj: JSONObject?): AdConfig? {
            if (obj == null) return null
            // isNull is true for both a missing key and a JSON null; optString alone would turn a
            // JSON null into the text "null", so the check keeps the default instead.
            val appId = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), "")
            val placementId = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), "")
            val title = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), "")
            // Unlike the other strings, subtitle defaults to a newline, so an absent subtitle
            // reads as "\n", not "".
            val subtitle = if (obj.isNull(StringDecoder.decode(""))) "\n" else obj.optString(StringDecoder.decode(""), "\n")
            val imageUrl = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), "")
            val priority = obj.optInt(StringDecoder.decode(""), 0)
            val adType = obj.optInt(StringDecoder.decode(""), 0)
            // The nested configs stay null unless their key holds a JSON object; any other value
            // type is treated as absent.
            var nativeConfig: NativeConfig? = null
            val joAd = obj.optJSONObject(StringDecoder.decode(""))
            if (joAd != null) {
                nativeConfig = NativeConfig.parse(joAd)
            }
            var splashConfig: RedBagConfig2? = null
            val joSplash = obj.optJSONObject(StringDecoder.decode(""))
            if (joSplash != null) {
                splashConfig = RedBagConfig2.fromJson(joSplash)
            }
            // Example: [[1,2,3,4,5],[6,7],"x",["a",1,2,3]] yields rows [1,2,3,4,5] and [0,1,2,3];
            // [6,7] is too short, and "x" is not an array, so it gives an empty row that is
            // dropped.
            val joMatrix = obj.optJSONArray(StringDecoder.decode(""))
            val temp = mutableListOf<Array<Double>>()
            if (joMatrix != null && joMatrix.length() > 0) {
                val length = joMatrix.length()
                if (length > 0) {
                    val maxIndex = length - 1
                    for (loop in 0..maxIndex) {
                        val joRow = joMatrix.optJSONArray(loop)
                        val row = mutableListOf<Double>()
                        if (joRow != null && joRow.length() > 0) {
                            val l2 = joRow.length()
                            if (l2 > 0) {
                                val max2 = l2 - 1
                                for (loop2 in 0..max2) {
                                    // A non-numeric entry becomes 0.0, so it still counts toward
                                    // the four-value minimum.
                                    val d = joRow.optDouble(loop2, 0.0)
                                    row.add(d)
                                }
                            }
                        }
                        // Rows with fewer than four values are skipped
                        if (row.size >= 4) {
                            temp.add(row.toTypedArray())
                        }
                    }
                }
            }
            // A missing extras object becomes a new empty JSONObject, so extras is never null.
            val extrasObj = obj.optJSONObject(StringDecoder.decode("")) ?: JSONObject()
            return AdConfig(
                appId = appId,
                placementId = placementId,
                adType = adType,
                title = title,
                subtitle = subtitle,
                imageUrl = imageUrl,
                priority = priority,
                nativeConfig = nativeConfig,
                splashConfig = splashConfig,
                matrix = temp.toTypedArray(),
                extras = extrasObj
            )
        }
    }

    /**
     * Returns null when the key is absent, following JSONObject.opt.
     */
    fun getExtra(key: String): Any? {
        return this.extras.opt(key)
    }

    // Equality ignores placementId, adType, title and subtitle
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AdConfig
        if (appId != other.appId) return false
        if (imageUrl != other.imageUrl) return false
        if (priority != other.priority) return false
        if (nativeConfig != other.nativeConfig) return false
        if (splashConfig != other.splashConfig) return false
        // Array fields need contentDeepEquals, since == on arrays compares references, not values.
        if (!matrix.contentDeepEquals(other.matrix)) return false
        if (extras != other.extras) return false
        return true
    }

    /**
     * Uses exactly the fields equals compares, so equal configs hash alike; contentDeepHashCode
     * matches the deep matrix comparison.
     */
    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + priority
        result = 31 * result + (nativeConfig?.hashCode() ?: 0)
        result = 31 * result + (splashConfig?.hashCode() ?: 0)
        result = 31 * result + matrix.contentDeepHashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    /**
     * Prints all eleven fields, including those equals leaves out.
     */
    override fun toString(): String {
        return StringDecoder.decode("") + appId + StringDecoder.decode("") + placementId +
            StringDecoder.decode("") + adType + StringDecoder.decode("") + title +
            StringDecoder.decode("") + subtitle + StringDecoder.decode("") + imageUrl +
            StringDecoder.decode("") + priority + StringDecoder.decode("") + nativeConfig +
            StringDecoder.decode("") + splashConfig + StringDecoder.decode("") + Arrays.toString(matrix) +
            StringDecoder.decode("") + extras + ")"
    }

    /**
     * The adType field defaults to 0, which matches none of these constants.
     */
    object AdType {
        const val TYPE_1: Int = 1
        const val TYPE_2: Int = 2
        const val TYPE_3: Int = 3
        const val TYPE_4: Int = 4
    }
}

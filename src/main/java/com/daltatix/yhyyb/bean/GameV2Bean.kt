/*
 * Holds one game entry decoded with kotlinx.serialization, with a default for every field so that
 * keys missing from the payload do not fail decoding. Its getters and format methods compute
 * display values on each call: they prefer a non-empty dynamic URL over the static one, scale
 * income by a rate read from AppPrefsStore, and shorten counts of 10000 or more. The nested
 * TaskPlan describes the tasks for the entry.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.MoneyFormatter
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GameV2Bean(
    val activate: Int  /*0 不激活 1激活*/  = 0,
    val appClassify: Int = 0,
    val appClassifyStr: String = "",
    val appType: Int = 0,
    val bannerUrl: String = "",
    val iconUrl: String = "",

    val id: Int = 0,
    val inPlayNumber: Int = 0,
    val income: Float = 0f,
    val packageName: String = "",
    val prdId: String = "",
    val productDescribe: String = "",
    val productName: String = "",
    val simpleDesc: String = "",
    val videoUrl: String = "",
    val rotatingUrl: String = "",
    val tagUrl: String = "",
    val rotatingColor: String = StringDecoder.decode(""),
    val packageUrl: String = "",
    val randomHeadPortrait: List<String> = listOf(),
    val unclaimedMoney: Float  /*未领取金额*/ = 0f,
    val taskPlanList: List<TaskPlan> = listOf(),

    // 资源信息
    // 背景图
    val bannerPictureId: Int = -1,
    val bannerPictureName: String = StringDecoder.decode(""),
    // icon
    val iconPictureId: Int = -1,
    val iconPictureName: String = StringDecoder.decode(""),
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = StringDecoder.decode(""),
    val gameLevelPictureUrl: String = "",
    val gameLevelPictureId: Int = -1,
    val gameLevelPictureName: String = StringDecoder.decode(""),
    val star: Double = 0.0,
    val starScore: String  = "",

    val inPlayNumberV2: Int = 0,
    val incomeV2: Float = 0f,
    val cornerContent: String  = "",         // 角标内容
    val cornerBackColor: String  = "",       // 角标背景色
    val dynamicIconUrl: String  = "",        // 动态图标
    val dynamicRotatingUrl: String  = ""     // 动态横幅

) {

    // Falls back to iconUrl only when dynamicIconUrl is empty, so a non-empty dynamic value always
    // wins.
    val displayIconUrl: String
        get() = if (dynamicIconUrl.isEmpty()) iconUrl else dynamicIconUrl

    val displayRotatingUrl: String
        get() = if (dynamicRotatingUrl.isEmpty()) rotatingUrl else dynamicRotatingUrl

    val displayIncome: String
        get() {
            // The rate is read on every access and nothing is cached, so the result follows the
            // currently stored rate.
            val rate = AppPrefsStore.getInstance().getRate().toFloat()
            return MoneyFormatter.format(income * rate)
        }

    // 超过一万时以万为单位显示，保留一位小数
    val displayIncomeV2: String
        get() = if (incomeV2 < 10000f) {
            // Below 10000 this uses Float.toString, so 500f shows as "500.0".
            incomeV2.toString()
        } else {
            // Divides by 10000 and truncates to one decimal: 12345f becomes 1.2.
            val decimal = BigDecimal(incomeV2.toDouble()).divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            // Drops a zero fraction: 20000f gives 2.0, which strips to scale 0 and shows as "2",
            // while 1.2 stays "1.2". No unit suffix is added here.
            if (decimal.stripTrailingZeros().scale() <= 0) "${decimal.toBigInteger()}" else "$decimal"
        }

    // Only the value 1 counts as active, and any other value, including 0, does not.
    val isActivate: Boolean
        get() =  activate == 1

    fun appClassifyStrPlaceHolder(): String {
        // Substitutes a decoded placeholder only when appClassifyStr is empty.
        return if (appClassifyStr.isEmpty()) StringDecoder.decode("") else appClassifyStr
    }

    fun formatInPlayNumber(): String {
        return if (inPlayNumber < 10000) {
            inPlayNumber.toString()
        } else {
            // Uses the same truncation as displayIncomeV2: 15999 gives 1.5 (not 1.6) and prints as
            // "1.5". Values below 10000, including negative ones, print unchanged.
            val decimal = BigDecimal(inPlayNumber).divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            if (decimal.stripTrailingZeros().scale() <= 0) "${decimal.toBigInteger()}" else "$decimal"
        }
    }

    // Applies the same shortening rule to inPlayNumberV2.
    fun formatInPlayNumberV2(): String {
        return if (inPlayNumberV2 < 10000) {
            inPlayNumberV2.toString()
        } else {
            val decimal = BigDecimal(inPlayNumberV2).divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            if (decimal.stripTrailingZeros().scale() <= 0) "${decimal.toBigInteger()}" else "$decimal"
        }
    }

    @Serializable
    @Keep
    data class TaskPlan(
        val cplTaskPlanId: Int,
        val id: Int,
        val isComplete: Int, // 0 未完成 1完成
        val isNewUserTask: Int,
        val isReceive: Int,
        val productId: Int,
        val taskCode: Int,
        val taskKey: String,
        val taskNumber: Int,
        val taskSchedule: String,
        val taskTypeCode: Int,
        val taskValue: String

    ) {

        /**
         * Only isComplete == 1 counts as done.
         */
        val isCompleted: Boolean
        get() = isComplete == 1
    }

    companion object {

    }
}

package com.talratra.guang.adsource.mediatomsource

import java.math.BigDecimal
import java.math.RoundingMode

object MoneyFormatter {
    // at most two decimals, no trailing zeros
    fun format(money: Number): String =
        BigDecimal(money.toString()).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
}

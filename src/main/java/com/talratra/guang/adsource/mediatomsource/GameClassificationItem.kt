/*
 * Pairs a classification bean with a mutable selected flag.
 */
package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.bean.GameV2ClassificationBean

data class GameClassificationItem(val bean: GameV2ClassificationBean, var selected: Boolean)

/*
 * Wraps the classification list, and @Keep keeps this class from being removed or renamed when
 * code is shrunk.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2ClassificationResBean(val categoryList: List<GameV2ClassificationBean> = emptyList())

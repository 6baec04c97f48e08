package com.talratra.guang.adsource.mediatomsource

/** A category of the outside-jump tab and whether it is the selected one. */
data class GameClassification(val category: ClassifyVO, var selected: Boolean = false)

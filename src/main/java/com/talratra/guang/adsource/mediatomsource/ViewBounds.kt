package com.talratra.guang.adsource.mediatomsource

/** A floating view's place (margins) and size, for a dialog to animate from or to. */
data class ViewBounds(val x: Int, val y: Int, val width: Int, val height: Int)

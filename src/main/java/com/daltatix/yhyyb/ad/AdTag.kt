package com.daltatix.yhyyb.ad

/** An ad position of the app and what it is for. */
class AdTag(val id: String, val des: String)

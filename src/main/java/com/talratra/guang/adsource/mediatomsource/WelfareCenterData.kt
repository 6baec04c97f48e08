package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

@Serializable
class WelfareCenterData

package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
class GameV2BannerBean

package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class LastGameDetail(
    val activeStatus: Int = 0,//活动状态
    val appClassifyStr: String = "",//游戏标签
    val appType: Int = 0,//应用类型
    val coverUrl: String = "",//封面
    val currentRank: Int = 0,//当前排行
    val id: Int = 0,//id
    val inPlayNumberStr: String = "",//正在玩人数
    val listPageClassifyStr: String = "",//游戏类型
    val prdId: String = "",//唯一标识
    val productName: String = "",//产品名称
    val randomHeadUrls: List<String> = emptyList(),//随机头像
    val rankOffset: Int = 0,//排行偏移量
    val currentCheckPoint:Int=0,//当前关卡
    val simpleDesc: String = "",//游戏描述
    val taskCountMoney: String = "",//现在玩能领取的额度
    val videoCoverUrl: String = "",//视频封面
    val star: Double = 0.0,//评分
    val starScore: String = "",//评分
)

package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle

/**
 * 记录用户配置
 * 
 * 保存游戏中选择的各项配置信息
 */
data class GameUserConfig(
    /**
     * 游戏方式
     * 游戏风格可以为空
     */
    val gameStyle: PlayGameStyle?,
    
    /**
     * 平台名称
     */
    val platformName: String = "微乐",
    
    /**
     * 选择的游戏名称
     */
    val selectedGame: String = "",
    
    /**
     * 选择的游戏人数
     */
    val selectedPlayerCount: Int = 0,
    
    /**
     * 选择的规则类型
     */
    val selectedRuleType: String = "",
    
    /**
     * 选择的界面方向
     */
    val selectedOrientation: String = "横屏",
    
    /**
     * 自定义的牌配置
     */
    val customCardConfig: Map<Card.CardNumber, Int> = emptyMap(),

    /**
     * 当前模式所选的主副方数量
     */
    val freeTrumpCard: Int = 0,

    /**
     * 当前模式下主副方功能是否开启
     */
    val freeTrumpCardOpen: Boolean = false
)

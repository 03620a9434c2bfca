package com.garrorix.cardrecorder.suanfa.initcards

//看过底牌类型
enum class Doudizhu4NeedCheckBgCardsType {
    /**
     * The isBg values record which of the three players is the landlord.
     */
    need,//需要看底度牌
    isBg1,//第一个人是地主
    isBg2,//第二个人是地主
    isBg3,//第三个人是地主
    not//不需要考虑底牌
}

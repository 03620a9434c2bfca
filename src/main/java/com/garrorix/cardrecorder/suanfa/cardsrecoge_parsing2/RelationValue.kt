/*
 * One relation result: disabled flag, relation flag, containment rate, plus optional stored and
 * surplus card info.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import com.garrorix.cardrecorder.suanfa.PersonArea

data class RelationValue(
    var disAbled: Boolean = false, //是否失效了
    var isRelation: Boolean,
    var containRate: Float,
    val store: PersonArea.StoreCardInfo? = null,//信息
    var extra: PersonArea.StoreCardInfo? = null //多出的部分
)

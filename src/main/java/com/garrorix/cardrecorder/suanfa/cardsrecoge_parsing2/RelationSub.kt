/*
 * Mutable holder of a relation flag, a containment rate and a sameness flag.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

data class RelationSub(var isRelation: Boolean, var containRate: Float, var isSame: Boolean)

/*
 * Double-buffered caches for card rectangles, card lists and relation values, keyed by strings
 * built from card data. set, set2 and set3 write to the store maps while the getters read the read
 * maps, so a value stored during one sample is visible only after newSample, and anything not
 * stored again is gone after the next one.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF

import com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2.RelationValue

class Caches {
    private var per10 = 0

    private var reads = mutableMapOf<String, List<CardsRect>>()
    private var stores = mutableMapOf<String, List<CardsRect>>()

    private var reads2 = mutableMapOf<String, List<Card>>()
    private var stores2 = mutableMapOf<String, List<Card>>()

    private var reads3 = mutableMapOf<String, RelationValue>()
    private var stores3 = mutableMapOf<String, RelationValue>()

    fun clear() {
        reads.clear()
        stores.clear()

        reads2.clear()
        stores2.clear()

        reads3.clear()
        stores3.clear()
    }

    /**
     * Returns a found flag with the value; a miss gives false and an empty list, so callers must
     * check the flag rather than emptiness.
     */
    fun get(key: String): Pair<Boolean, List<CardsRect>> {
        return reads[key]?.let { true to it } ?: (false to listOf())
    }

    fun get2(key: String): Pair<Boolean, List<Card>> {
        return reads2[key]?.let { true to it } ?: (false to listOf())
    }

    fun get3(key: String): Pair<Boolean, RelationValue> {
        return reads3[key]?.let { true to it } ?: (false to RelationValue(false, false, 0f, null, null))
    }

    fun newSample() {
        // toMutableMap makes a copy, so clearing stores next leaves the promoted entries in reads.
        reads = stores.toMutableMap()
        stores.clear()

        reads2 = stores2.toMutableMap()
        stores2.clear()

        reads3 = stores3.toMutableMap()
        stores3.clear()
    }

    fun rsKeys(rs: List<RecogeCard>): String {
        return rs.joinToString("") { it.hashKey }
    }

    fun rsKeysCardsRect(rs: CardsRect): String {
        return rs.cards.joinToString("") {
            "*${it.cardlocal.width().toString()}${it.cardlocal.height().toString()}${it.cardlocal.left.toString()}${it.cardlocal.top.toString()}${it.suit?.display ?: ""}${it.number.rawValue}"
        }
    }

    fun rsKeysCardsRect2(rs: CardsRect, person: PersonArea): String {
        // Only the person's location name and card numbers form this key, so card positions do not
        // affect it.
        return "${person.location.gameName}${rs.cards.joinToString("") {
            "${it.number.display}${it.number.rawValue}｜"
        }}"
    }

    fun set(key: String, x: List<CardsRect>) {
        stores[key] = x
    }

    fun set2(key: String, x: List<Card>) {
        stores2[key] = x
    }

    fun set3(key: String, x: RelationValue) {
        stores3[key] = x
    }

    companion object {
        fun hashKey(rect: RectF, type: RecogeType): String {
            return "*${rect.left.toString()}${rect.top.toString()}${rect.width()}${rect.height()}${type.rawValue}"
        }
    }
}

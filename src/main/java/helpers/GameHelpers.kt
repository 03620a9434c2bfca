/*
 * Holds standalone extension helpers that share no state. Several check nullness through
 * Intrinsics using parameter names the caller passes in. Others set fields on game objects, pass
 * one indexed element through a transform, or store a fresh list in a map.
 */
package helpers

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import kotlin.jvm.internal.Intrinsics
import okio.Path

/**
 * An Int's hashCode is its own value, so 3.hashCombine(1, 31) gives (3 + 1) * 31 = 124, and large
 * results wrap on overflow.
 */
fun Int.hashCombine(offset: Int, factor: Int): Int = (this.hashCode() + offset) * factor

// 按传入的参数名做非空检查后返回长度
fun CharSequence?.length(receiverName: String?, transform: Function1<*, *>?, transformName: String?): Int {
    // Each check throws when its value is null, with the given name in the message, so a null
    // receiver fails before the !! is reached.
    Intrinsics.checkNotNullParameter(this, receiverName)
    Intrinsics.checkNotNullParameter(transform, transformName)
    return this!!.length
}

/**
 * toUInt keeps the bits, so -1 becomes UInt.MAX_VALUE and 5u.add(-1) wraps to 4u.
 */
fun UInt.add(other: Int): UInt = this + other.toUInt()

/**
 * Only the upper bound is used: (1..10).add(2) gives 12.
 */
fun IntRange.add(offset: Int): Int = endInclusive + offset

/**
 * Changes the receiver in place and returns nothing.
 */
fun PersonArea.configureArea(location: PersonArea.LocationType, maxCards: Int, rate: Float) {
    this.location = location
    this.maxCards = maxCards
    this.rate = rate
}

// 配置当前区域后返回一个新的区域
fun PersonArea.newConfiguredArea(location: PersonArea.LocationType, maxCards: Int, rate: Float): PersonArea =
    (this.apply { configureArea(location = location, maxCards = maxCards, rate = rate) }).let { PersonArea() }

// 重置识别结果后返回一个新的区域
fun RecognizeManager.resetRecognizer(next: MutableList<Card.CardNumber>): PersonArea = (this.apply { displays = next; resultsCards.clear(); presetResultsCards.clear(); presetResultsCards = playGameStyle.zips().toMutableMap() }).let { PersonArea() }

/**
 * The index goes through normal indexing, so an out-of-range index throws before transform runs.
 */
fun CharSequence.get(index: Int, transform: (Char) -> Any?): Any? = transform(this[index])

fun UByteArray.get(index: Int, transform: (UByte) -> Any?): Any? = transform(this[index])

fun UIntArray.get(index: Int, transform: (UInt) -> Any?): Any? = transform(this[index])

fun ULongArray.get(index: Int, transform: (ULong) -> Any?): Any? = transform(this[index])

fun UShortArray.get(index: Int, transform: (UShort) -> Any?): Any? = transform(this[index])

/**
 * Puts the prefix before the path's text, so "  " and a/b give "  a/b".
 */
fun Path.prependIndent(prefix: String): String = (StringBuilder(prefix).apply { append(this@prependIndent) }).toString()

/**
 * The new empty list replaces any list already under the key and is returned, so later additions
 * land in the stored list.
 */
fun LinkedHashMap<Long, MutableList<Long>>.put(key: Long): ArrayList<Long> = (ArrayList<Long>().apply { this@put.put(key, this) })

fun MutableMap<Int, MutableList<Int>>.put(key: Int): ArrayList<Int> = (ArrayList<Int>().apply { this@put.put(key, this) })

// 按传入的参数名做非空检查后返回迭代器
fun Iterable<Int>?.iterator(receiverName: String?, transform: Function1<*, *>?, transformName: String?): Iterator<Int> {
    Intrinsics.checkNotNullParameter(this, receiverName)
    Intrinsics.checkNotNullParameter(transform, transformName)
    return this!!.iterator()
}

// 按传入的参数名做非空检查后返回迭代器
fun Sequence<Int>?.iterator(receiverName: String?, transform: Function1<*, *>?, transformName: String?): Iterator<Int> {
    Intrinsics.checkNotNullParameter(this, receiverName)
    Intrinsics.checkNotNullParameter(transform, transformName)
    return this!!.iterator()
}

/**
 * The Suppress lets the call reach an internal function, and the Nothing return type means a call
 * never returns normally.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun throwNoImpl(): Nothing = (kotlinx.coroutines.flow.noImpl())

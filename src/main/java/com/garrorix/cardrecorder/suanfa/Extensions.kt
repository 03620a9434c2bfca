/*
 * Provides stateless helpers for card recognition: geometry on RectF and PointF (union,
 * intersection, overlap ratios, percentage scaling), tallies and filters over lists of Card and
 * CardsRect, choosing one JiexiCard among several readings, pinyin-based string matching, and
 * count-based ratio functions. The only shared state is the read-only lookup tables and the pinyin
 * output format, which toPinyin passes to pinyin4j for each Han character. makeSorts depends on
 * intersection, isRelate and pinyinisRelate depend on toPinyin, and noExtarCard depends on
 * allDict1. The sig functions read their table first and fall back to a formula for counts the
 * table lacks.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Table read by sig1 for counts 0 to 10; any other count uses the formula in sig1.
 */
val sigDict1: Map<Int, Float> = mapOf(
    0 to 1.0f,
    1 to 0.9f,
    2 to 0.49f,
    3 to 0.66f,
    4 to 0.49f,
    5 to 0.59f,
    6 to 0.66f,
    7 to 0.66f,
    8 to 0.74f,
    9 to 0.33333334f,
    10 to 0.3f
)

/**
 * Table read by sig2_cont for counts 0 to 16; it differs from sigDict2 only at counts 3 and 5.
 */
val sigDict2_cont: Map<Int, Float> = mapOf(
    0 to 1.0f,
    1 to 0.9f,
    2 to 0.49f,
    3 to 0.33f,
    4 to 0.49f,
    5 to 0.39f,
    6 to 0.49f,
    7 to 0.42857143f,
    8 to 0.375f,
    9 to 0.33333334f,
    10 to 0.3f,
    11 to 0.27272728f,
    12 to 0.27272728f,
    13 to 0.36363637f,
    14 to 0.36363637f,
    15 to 0.36363637f,
    16 to 0.36363637f
)

/**
 * Table read by sig2 for counts 0 to 16.
 */
val sigDict2: Map<Int, Float> = mapOf(
    0 to 1.0f,
    1 to 0.9f,
    2 to 0.49f,
    3 to 0.59f,
    4 to 0.49f,
    5 to 0.49f,
    6 to 0.49f,
    7 to 0.42857143f,
    8 to 0.375f,
    9 to 0.33333334f,
    10 to 0.3f,
    11 to 0.27272728f,
    12 to 0.27272728f,
    13 to 0.36363637f,
    14 to 0.36363637f,
    15 to 0.36363637f,
    16 to 0.36363637f
)

/**
 * Lowercase, no tone marks, and ü written as v, so toPinyin returns plain lowercase letters that
 * compare by simple containment.
 */
val format = HanyuPinyinOutputFormat().apply {
    caseType = HanyuPinyinCaseType.LOWERCASE
    toneType = HanyuPinyinToneType.WITHOUT_TONE
    vCharType = HanyuPinyinVCharType.WITH_V
}

// 合并两个矩形的外接框
fun RectF.addFrame(right: RectF): RectF {
    // Returns a new rect and leaves both inputs unchanged; empty rects are not special-cased, so a
    // RectF() at the origin pulls the union toward (0,0).
    return RectF(
        min(left, right.left),
        min(top, right.top),
        max(this.right, right.right),
        max(bottom, right.bottom)
    )
}

// 统计每个 cardKey 出现的次数
fun List<Card>.allDict(): Map<Int, Int> {
    // Cards whose cardKey is null are skipped; for example, keys 3, 3, null, 7 give {3=2, 7=1}.
    return mutableMapOf<Int, Int>().apply {
        for(n in this@allDict){
            val key = n.cardKey()
            if(key != null){
                this[key] = (this[key] ?: 0) + 1
            }
        }
    }
}

/**
 * Same tally as allDict, but over every card inside each CardsRect and keyed by soleKey with
 * nothing skipped; noExtarCard reads only the keys.
 */
fun List<CardsRect>.allDict1(): Map<Int, Int> {
    return mutableMapOf<Int, Int>().apply {
        for(rect in this@allDict1){
            for (n in rect.cards) {
                this[n.soleKey()] = (this[n.soleKey()] ?: 0) + 1
            }
        }
    }
}

// 从多个识别结果中选出最可信的一个
fun List<JiexiCard>.changeTo(): JiexiCard? {
    // With two readings, compareRecStr decides and true keeps the first. With three or more, only
    // the first three are looked at: a name shared by two of them wins, with the earlier index
    // preferred. Otherwise compareRecStr runs as a knockout, first against second and then the
    // winner against the third.
    return when (size) {
        0 -> null
        1 -> this[0]
        2 -> {
            if (CompareRec.compareRecStr(
                    this[0].name,
                    this[0].efs,
                    this[0].w,
                    this[0].h,
                    this[1].name,
                    this[1].efs,
                    this[1].w,
                    this[1].h
                )
            ) {
                this[0]
            } else {
                this[1]
            }
        }
        else -> {
            val name1 = this[0].name
            val name2 = this[1].name
            val name3 = this[2].name
            
            // For example, names a, b, a return the first element, and a, b, b return the second.
            return when {
                name1 == name2 -> this[0]
                name2 == name3 -> this[1]
                name1 == name3 -> this[0]
                else -> {
                    val efs1 = this[0].efs
                    val efs2 = this[1].efs
                    val efs3 = this[2].efs
                    val w1 = this[0].w
                    val w2 = this[1].w
                    val w3 = this[2].w
                    val h1 = this[0].h
                    val h2 = this[1].h
                    val h3 = this[2].h
                    
                    val cond1 = CompareRec.compareRecStr(name1, efs1, w1, h1, name2, efs2, w2, h2)
                    if (cond1) {
                        val cond2 = CompareRec.compareRecStr(name1, efs1, w1, h1, name3, efs3, w3, h3)
                        if (cond2) {
                            this[0]
                        } else {
                            this[2]
                        }
                    } else {
                        val cond3 = CompareRec.compareRecStr(name2, efs2, w2, h2, name3, efs3, w3, h3)
                        if (cond3) {
                            this[1]
                        } else {
                            this[2]
                        }
                    }
                }
            }
        }
    }
}

fun distance(point1: PointF, point2: PointF): Float {
    val deltaX = point2.x - point1.x
    val deltaY = point2.y - point1.y
    // The sum is widened to Double for sqrt and then narrowed back to Float.
    return sqrt((deltaY * deltaY + deltaX * deltaX).toDouble()).toFloat()
}

/**
 * Keeps code points in the basic CJK block, extension A, extension B and ASCII letters, and drops
 * digits, spaces and punctuation. Iterating code points keeps two-char extension B characters
 * whole. For example, "A1中 b" yields ["A","中","b"] and "A中b".
 */
fun String.extractChinese(): ChineseResult {
    val chineseText = codePoints().toArray().filter { code ->
        // 检查字符是否为汉字或英文字母
        (code in 0x4E00..0x9FFF) || // 基本汉字
        (code in 0x3400..0x4DBF) || // 扩展A区
        (code in 0x20000..0x2A6DF) || // 扩展B区
        (code in 'A'.code..'Z'.code) || // 大写字母
        (code in 'a'.code..'z'.code)    // 小写字母
    }

    val chineseArray = chineseText.map { String(Character.toChars(it)) }
    return ChineseResult(chineseArray, chineseArray.joinToString(""))
}

// 过滤高度异常的号码框
fun List<Card>.filterErrors(): List<Card> {
    // Only cards with a number rawValue under 16 set the height norm and can be removed; cards at
    // 16 or above always pass.
    val smallArr = filter { it.number.rawValue < 16 }
    
    // With no such cards, an unchanged copy of the list is returned.
    if (smallArr.isEmpty()) return this.toMutableList()
    
    // 统计高度出现次数
    val summary = mutableListOf<Pair<Float, Int>>()
    for (i in smallArr) {
        val height = i.cardNumberlocal.height()
        // A height within 0.9 of a bucket's first height joins that bucket, and the bucket keeps
        // its first value, so it cannot drift. For example, for 20.0, 20.5 and 21.2, 20.5 joins
        // the 20.0 bucket and 21.2 is 1.2 away, so it starts a new one.
        val idx = summary.indexOfFirst { abs(it.first - height) < 0.9f }
        if (idx != -1) {
            summary[idx] = summary[idx].copy(second = summary[idx].second + 1)
        } else {
            summary.add(Pair(height, 1))
        }
    }
    
    // 找出号码的高度标准 (出现次数最多的值)
    val topVal = summary.maxByOrNull { it.second }?.first ?: return this.toMutableList()
    
    // 过滤，去除变小变大严重的号码框
    return filter { card ->
        if (card.number.rawValue > 15 || 
            min(card.cardNumberlocal.height(), topVal) / 
            max(card.cardNumberlocal.height(), topVal) > 0.72f) {
            // A card is kept when the ratio of the smaller to the larger of its height and the
            // norm exceeds 0.72; with a norm of 20, heights above 14.4 and below about 27.8
            // survive.
            true
        } else {
            false
        }
    }.toMutableList()
}

// 计算卡片集合的框架矩形
fun List<Card>.frame(): RectF {
    if(isEmpty()) return RectF()
    
    // Because of these seeds, coordinates above 10000 never lower minX or minY, and maxX and maxY
    // never drop below 0.
    var minX: Float = 10000f
    var minY: Float = 10000f
    var maxX: Float = 0f
    var maxY: Float = 0f
    
    for(card in this){
        minX = min(card.cardlocal.left, minX)
        minY = min(card.cardlocal.top, minY)
        maxX = max(card.cardlocal.right, maxX)
        maxY = max(card.cardlocal.bottom, maxY)
    }

    // A zero or negative span, such as cards that all have zero width at the same x, yields an
    // empty RectF.
    if(maxX <= minX || maxY <= minY){
        return RectF()
    }

    return RectF(minX, minY, maxX, maxY)
}

// RectF收缩扩展
fun RectF.insetBy(dx: Float, dy: Float): RectF {
    // Positive dx and dy shrink both sides and negative values grow them; for example,
    // (0,0,100,50) inset by 10 and 5 gives (10,5,90,45).
    return RectF(left + dx, top + dy, right - dx, bottom - dy)
}

// 将 PointF 视作区间 (x, y)，判断两个区间是否相交
fun PointF.interctPoint(p: PointF): Boolean {
    // Intervals overlap only when the smaller end exceeds the larger start, so (0,5) and (5,9) do
    // not count.
    return min(y, p.y) > max(x, p.x)
}

// RectF交集扩展
fun RectF.intersection(other: RectF): RectF {
    // RectF.intersect changes the receiver in place, so a copy is used. When there is no overlap,
    // intersect returns false and leaves the copy unchanged, so an empty RectF with zero area is
    // returned instead.
    val result = RectF(this)
    if(!result.intersect(other)){
        return RectF()
    }
    return result
}

// QandPassable 扩展
fun List<JiexiCard>.isQandPassable0(): Boolean {
    // True when a two-item list starts with "q", or when a list of three or more has "q" first or
    // second; shorter lists give false.
    if(size == 2 && this[0].name == "q"){
        return true
    }
    if(size >= 3){
        if(this[0].name == "q" || this[1].name == "q"){
            return true
        }
    }
    return false
}

fun String.isRelate(to: String): Boolean {
    // A direct substring check runs first; only if it fails are both sides converted with toPinyin
    // and tested for containment in either direction, so characters with the same reading match.
    return if(to.contains(this)) true else {
        val a = this.toPinyin()
        val b = to.toPinyin()
        if(b.contains(a) || a.contains(b)){
            true
        } else {
            false
        }
    }
}

fun Float.isRelateTo(f: Float): Boolean {
    // Non-positive values never relate. Otherwise the smaller-to-larger ratio must exceed 0.8, so
    // 8 and 10 give exactly 0.8 and fail, while 9 and 10 pass.
    if(this <= 0 || f <= 0){
        return false
    }
    return min(f, this) / max(f, this) > 0.8f
}

// 排序和优化
fun List<Card>.makeSorts(): List<Card> {
    // Rows are decided by vertical separation of the number boxes with a 1-unit tolerance each
    // side; boxes not separated that way count as one row and are ordered by the card box's center
    // x, not the number box's.
    val sortedArr = this.sortedWith(Comparator { a, b ->
        // a 在 b 上方
        if((a.cardNumberlocal.bottom - 1) <= (b.cardNumberlocal.top + 1)){
            return@Comparator -1
        } 
        // a 在 b 下方
        if((a.cardNumberlocal.top + 1) >= (b.cardNumberlocal.bottom - 1)){
            return@Comparator 1
        } 
        // 同一行按中心 x 排序
        return@Comparator a.cardlocal.centerX().compareTo(b.cardlocal.centerX())
    })
    
    // A single pass then drops near-duplicates, comparing each card only with the last kept card.
    val resultArr = mutableListOf<Card>()
    for(one in sortedArr){
        val back = resultArr.lastOrNull()
        if(back != null){
            // 当前号码框和前一个号码框的交集
            val c = back.cardNumberlocal.intersection(one.cardNumberlocal)
            
            // 交集太大了
            if(c.width() * c.height() * 3 > back.cardNumberlocal.width() * back.cardNumberlocal.height()){
                // Overlap is too large when the intersection exceeds a third of the previous box's
                // area. Scores give 2 for being complete and 1 for the larger box, with the
                // previous card winning size ties. For example, a larger incomplete previous card
                // scores 1 and a complete current card scores 2, so the previous card is removed.
                val c1 = back.cardNumberlocal.width() * back.cardNumberlocal.height() >= 
                        one.cardNumberlocal.width() * one.cardNumberlocal.height()
                
                // 完整的框权重更高，大的框次之
                val items1 = (if(back.isComplete) 2.0 else 0.0) + (if(c1) 1.0 else 0.0)
                val items2 = (if(one.isComplete) 2.0 else 0.0) + (if(!c1) 1.0 else 0.0)
                // Scores can never tie, because exactly one side gets the size point.
                if(items1 > items2){
                    continue
                }
                // one 更可信，去掉最后一个
                resultArr.removeAt(resultArr.size - 1)
            }
        }
        resultArr.add(one)
    }
    return resultArr
}

// 判断水平方向重叠
fun RectF.midxIntersect(r1: RectF, colorOffset: Boolean = false): Boolean {
    // Overlap is measured against the narrower width, and above 0.7 always counts. With
    // colorOffset, overlap above 0.2 also counts when r1 starts to the right. For example, widths
    // 10 and 20 overlapping by 5 give 0.5. A zero width returns false.
    val minWidth = min(width(), r1.width())
    if(minWidth <= 0){
        return false
    }
    val sub = (min(right, r1.right) - max(left, r1.left)) / minWidth
    if(sub > 0.7f){
        return true
    }
    return if(colorOffset){
        if(sub > 0.2f){
            r1.left > left
        } else false
    } else false
}

// 判断竖直方向重叠
fun RectF.midyIntersect(r1: RectF): Boolean {
    // Same ratio measured against the shorter height, without the offset case.
    val minHeight = min(height(), r1.height())
    if(minHeight <= 0){
        return false
    }
    val sub = (min(bottom, r1.bottom) - max(top, r1.top)) / minHeight
    return sub > 0.7f
}

// 判断没有多余的框体在这里
fun List<CardsRect>.noExtarCard(dict: Map<Int, Int>, screenSize: SizeF): Boolean {
    // Only CardsRects whose frame top lies below 12% of the screen height are counted; the result
    // is false as soon as any of their soleKeys has a positive count in dict.
    for((k, _) in filter { it.frame.top > screenSize.height * 0.12f }.allDict1()){
        if((dict[k] ?: 0) > 0){
            return false
        }
    }
    return true
}

// 2号方案
fun List<CardsRect>.noExtarCard2(screenSize: SizeF): Boolean {
    // With the same screen filter, returns true only when some rect holds at least four cards and
    // at least one of them is complete.
    for(one in filter { it.frame.top > screenSize.height * 0.12f }){
        if(one.cards.count() >= 4){
            if(one.cards.any { it.isComplete }){
                return true
            }
        }
    }
    return false
}

// 按拼音判断两个字符串是否互相包含
fun String.pinyinisRelate(inStr: String): Boolean {
    // Like isRelate without the direct substring step; both directions are checked, so argument
    // order does not matter.
    val selfP = inStr.toPinyin()
    val toP = this.toPinyin()
    return toP.contains(selfP) || selfP.contains(toP)
}

// 打印数组
fun List<RecogeCard>.print1(): String {
    // Type strings longer than four characters are left out.
    val types = mapNotNull { if(it.type.rawValue.length > 4) null else it.type.rawValue }
    return types.joinToString(" ")
}

// 打印卡牌显示内容
fun List<Card>.print2(): String {
    return map { it.displayForCard() }.joinToString("")
}

// 打印卡牌信息及位置
fun List<Card>.print3(): String {
    return map { "${it.displayString()}${it.cardlocal}" }.joinToString("")
}

// 打印所有类型
fun List<RecogeCard>.printAll(): String {
    return map { it.type.rawValue }.joinToString(",")
}

// 打印所有信息
fun List<RecogeCard>.printAllInfo(): String {
    return mapNotNull {
        val rawValue = it.type.rawValue
        val loacl = it.loacl
        val reliable = it.reliable
        "$rawValue|$loacl|$reliable"
    }.joinToString(",")
}

// 打印类型和位置
fun List<RecogeCard>.printAny(): String {
    return map { "${it.type.rawValue}|${it.loacl}" }.joinToString(",")
}

// 按数量取系数，优先查表
fun Int.sig1(): Float {
    // Counts beyond the table use (n-4)/n - 0.01; for example, 20 gives 0.79.
    return sigDict1[this] ?: ((this - 4).toFloat() / this - 0.01f)
}

fun Int.sig2(): Float {
    // Counts beyond the table use (n-5)/n - 0.01; for example, 20 gives 0.74.
    return sigDict2[this] ?: ((this - 5).toFloat() / this - 0.01f)
}

fun Int.sig2_cont(): Float {
    return sigDict2_cont[this] ?: ((this - 5).toFloat() / this - 0.01f)
}

// 判断两个矩形高度是否相近
fun RectF.similarH(r2: RectF, rq1: Boolean, rq2: Boolean): Boolean {
    // The relative height difference uses this height when rq1 is set, or r2's height when only
    // rq2 is set, with a 0.1888 limit; otherwise it uses 0.15 against this height. For example,
    // heights 20 and 23 give 0.15, which fails the default but passes with rq1.
    return if (rq1) {
        abs(height() - r2.height()) / height() < 0.1888f
    } else if (rq2) {
        abs(height() - r2.height()) / r2.height() < 0.1888f
    } else {
        abs(height() - r2.height()) / height() < 0.15f
    }
}

// 拉伸到百分比
fun RectF.spans(size: SizeF): RectF {
    // Coordinates are percentages of size; for example, left 10 and width 20 on a width of 500
    // give left 50 and right 150.
    val left = this.left * size.width / 100.0f
    val top = this.top * size.height / 100.0f
    val right = (this.left + width()) * size.width / 100.0f
    val bottom = (this.top + height()) * size.height / 100.0f

    return RectF(left, top, right, bottom)
}

// 转换为字典查找
fun List<Card>.toDict(): Map<Int, Int> {
    // Every number rawValue present maps to 1 and duplicates collapse, so the map acts as a set
    // rather than a count.
    val dict = mutableMapOf<Int, Int>()
    for(i in this){
        dict[i.number.rawValue] = 1
    }
    return dict
}

// 转换为拼音
fun String.toPinyin(): String {
    // 使用 pinyin4j 进行转换
    val result = StringBuilder()
    // Each UTF-16 char is tested alone against U+4E00 to U+9FA5. A match takes the first reading
    // pinyin4j returns, or the char itself if none is returned; other chars are copied. For
    // example, "中a" becomes "zhonga".
    for (i in this.indices) {
        val char = this[i]
        val chineseRegex = "[\\u4E00-\\u9FA5]+"
        if (char.toString().matches(chineseRegex.toRegex())) {
            val pinyinArray = PinyinHelper.toHanyuPinyinStringArray(char, format)
            val pinyin = pinyinArray?.get(0) ?: char.toString()
            result.append(pinyin)
        } else {
            result.append(char)
        }
    }
    return result.toString()
}

// 判断 Y 方向相交
fun RectF.yIntersect(rect2: RectF): Boolean {
    // Touching edges count as intersecting, since only a strict gap returns false.
    if (this.bottom < rect2.top) return false
    if (rect2.bottom < this.top) return false
    return true
}

// 取自动权重
fun Int.autoRate(): Float {
    // Counts above 5 use (n-2)/n - 0.01, counts 4 and 5 use (n-1)/n - 0.01, and anything else
    // gives 0.98; for example, 4 gives 0.74 and 10 gives 0.79.
    return if (this > 5) {
        (this - 2).toFloat() / this - 0.01f
    } else if (this > 3) {
        (this - 1).toFloat() / this - 0.01f
    } else {
        0.98f
    }
}

// 按 n 计算比例
fun Int.rateOf(n: Int): Float {
    // For example, 10.rateOf(3) gives 7/10 - 0.01 = 0.69, and counts at or below n give 0.1.
    return if (this > n) {
        (this - n).toFloat() / this - 0.01f
    } else 0.1f
}

// 按 4 计算比例
fun Int.rateOfFour(): Float {
    // Same formula with n = 4, but the floor is 0.4 rather than rateOf's 0.1; for example, 8 gives
    // 0.49.
    return if (this > 4) {
        (this - 4).toFloat() / this - 0.01f
    } else 0.4f
}

fun Int.rateOfOne(): Float {
    // For example, 2 gives 0.49, and 1 or less gives 0.4.
    return if (this > 1) {
        (this - 1).toFloat() / this - 0.01f
    } else 0.4f
}

fun Int.rateOfThree(): Float {
    // For example, 6 gives 0.49, and 3 or less gives 0.4.
    return if (this > 3) {
        (this - 3).toFloat() / this - 0.01f
    } else 0.4f
}

fun Int.rateOfTwo(): Float {
    // For example, 5 gives 0.59, and 2 or less gives 0.4.
    return if (this > 2) {
        (this - 2).toFloat() / this - 0.01f
    } else 0.4f
}

/*
 * Lists the recognised labels, each paired with the raw string used to look it up; fromRawValue
 * maps a string back to its entry. The helper checks group the entries.
 */
package com.garrorix.cardrecorder.suanfa

enum class RecogeType(val rawValue: String) {
    unknow("unknow"),
    cA("a"),
    c2("2"),
    c3("3"),
    c4("4"),
    c5("5"),
    c6("6"),
    c7("7"),
    c8("8"),
    c9("9"),
    c1("1"),
    c0("0"), cj("j"), cq("q"), ck("k"), chet("suit_bt"), chot("suit_rt"),cfp("suit_fp"),cmh("suit_mh"),c10("10"),xing("x"),laizi("l"),wk("wk"),wj("wj"),type1("t1"),type11("t11"),chu("chu");


    /**
     * False only for cj, c0 and c1.
     */
    val notJ01 : Boolean get(){
        return when (this){
            cj -> false
            c0 -> false
            c1 -> false
            else -> true
        }
    }

    fun isHuapai() : Boolean{
        return this == type1 || this == type11
    }

    fun isLai() : Boolean{
        return this == xing || this == laizi
    }

    /**
     * Letter and digit entries count, and so do type1, type11 and chu.
     */
    fun isNumbers() : Boolean{
        return when (this){
            unknow -> false
            xing -> false
            laizi -> false
            chet -> false
            chot -> false
            cfp -> false
            cmh -> false
            c10 -> false
            wk -> false
            wj -> false
            else -> true
        }
    }
    /**
     * Goes by string length alone: the four "suit_" entries pass, and so does unknow, whose raw
     * value has six characters.
     */
    fun isSuit(): Boolean {
        return rawValue.length > 4
    }
    companion object {
        /**
         * Needs an exact, case-sensitive match; gives null for null input or an unknown string.
         */
        fun fromRawValue(rawValue: String?): RecogeType? {
            return rawValue?.let { r ->
                entries.find { it.rawValue == r }
            }
        }
    }
}

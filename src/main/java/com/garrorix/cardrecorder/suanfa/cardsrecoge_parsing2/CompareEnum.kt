/*
 * Labels comparison cases, where value is the first count times 100 plus the second, and M stands
 * for 99 in either slot, with COMPM_M as 1000. fromValue searches the entries linearly and returns
 * null when no entry has the given value.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

enum class CompareEnum(val value: Int) {
    COMP1_1(101),
    COMP1_2(102),
    COMP1_3(103),
    COMP1_M(199),

    COMP2_2(202),
    COMP2_3(203),
    COMP2_4(204),
    COMP2_M(299),

    COMP3_3(303),
    COMP3_4(304),
    COMP3_5(305),
    COMP3_M(399),

    COMP4_4(404),
    COMP4_5(405),
    COMP4_6(406),
    COMP4_M(499),

    COMP5_5(505),
    COMP5_6(506),
    COMP5_7(507),
    COMP5_M(599),

    COMP6_6(606),
    COMP6_7(607),
    COMP6_8(608),
    COMP6_M(699),

    COMP7_7(707),
    COMP7_8(708),
    COMP7_9(709),
    COMP7_M(799),

    COMP8_8(808),
    COMP8_9(809),
    COMP8_M(899),

    COMP9_9(909),
    COMP9_M(999),
    COMPM_M(1000);

    companion object {
        fun fromValue(value: Int): CompareEnum? {
            return CompareEnum.values().find { it.value == value }
        }
    }
}

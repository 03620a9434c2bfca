/*
 * Gives each recognition type a fixed integer. The values run 0 to 21 in the listed order,
 * starting with unknow at 0. Looking up a type not in this list returns null.
 */
package com.garrorix.cardrecorder.suanfa

val RecogeTypeKeyDict: Map<RecogeType, Int> = mapOf(
    RecogeType.unknow to 0,
    RecogeType.cA to 1,
    RecogeType.c2 to 2,
    RecogeType.c3 to 3,
    RecogeType.c4 to 4,
    RecogeType.c5 to 5,
    RecogeType.c6 to 6,
    RecogeType.c7 to 7,
    RecogeType.c8 to 8,
    RecogeType.c9 to 9,

    RecogeType.c1 to 10,
    RecogeType.c0 to 11,
    RecogeType.cj to 12,
    RecogeType.cq to 13,
    RecogeType.ck to 14,

    RecogeType.chet to 15,
    RecogeType.chot to 16,

    RecogeType.cfp to 17,
    RecogeType.cmh to 18,
    RecogeType.c10 to 19,
    RecogeType.xing to 20,
    RecogeType.laizi to 21
)

/*
 * Compares two RecogeCard values by loacl.top, in ascending order, for sorting.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing1

import com.garrorix.cardrecorder.suanfa.RecogeCard

internal val NewBeginSortedComparator = { card1: RecogeCard, card2: RecogeCard -> card1.loacl.top.compareTo(card2.loacl.top) }

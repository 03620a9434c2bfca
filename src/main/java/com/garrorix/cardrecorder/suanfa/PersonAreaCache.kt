/*
 * Caches one search rectangle per seat (me, left, right, top), so a frame can be tested against
 * the area where that seat's cards were found. config builds a seat's rectangle from its stores
 * and keeps it until refresh empties all four. While a seat's rectangle is under 5 in either side,
 * areaAble accepts every frame for it.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF

//对人物框 缓存加速器
class PersonAreaCache {
    companion object {
        val share = PersonAreaCache()
    }

    private var left: RectF = RectF()
    private var right: RectF = RectF()
    private var top: RectF = RectF()
    private var bottom: RectF = RectF()

    /**
     * Returns true for any frame while the seat has no usable rectangle. Otherwise it returns true
     * only if the frame overlaps the cached rectangle under RectF.intersects, where edges that
     * merely touch do not count.
     */
    fun areaAble(person: PersonArea, frame: RectF): Boolean {
        return when (person.location) {
            PersonArea.LocationType.me -> {
                if (bottom.width() < 5 || bottom.height() < 5) {
                    true
                } else {
                    RectF.intersects(bottom, frame)
                }
            }

            PersonArea.LocationType.left -> {
                if (left.width() < 5 || left.height() < 5) {
                    true
                } else {
                    RectF.intersects(left, frame)
                }
            }

            PersonArea.LocationType.right -> {
                if (right.width() < 5 || right.height() < 5) {
                    true
                } else {
                    RectF.intersects(right, frame)
                }
            }

            PersonArea.LocationType.top -> {
                if (top.width() < 5 || top.height() < 5) {
                    true
                } else {
                    RectF.intersects(top, frame)
                }
            }
        }
    }

    fun config(person: PersonArea) {
        // A seat whose rectangle is already non-empty keeps it, so the first successful config
        // wins until refresh.
        when (person.location) {
            PersonArea.LocationType.me -> {
                if (bottom.isEmpty == false) {
                    return
                }
            }
            PersonArea.LocationType.left -> {
                if (left.isEmpty == false) {
                    return
                }
            }
            PersonArea.LocationType.right -> {
                if (right.isEmpty == false) {
                    return
                }
            }
            PersonArea.LocationType.top -> {
                if (top.isEmpty == false) {
                    return
                }
            }
        }

        if (person.stores.size < 4) {
            return
        }

        // Only stores holding 1 to 9 cards count, and five are needed, although only the first
        // four are compared and measured below.
        val stores = person.stores.filter { it.cards.isEmpty() == false && it.cards.size < 10 }
        if (stores.size < 5) {
            return
        }

        //前四个框两两之间须有足够的重叠
        val rect01 = RectF()
        // When the frames don't overlap, setIntersect leaves rect01 at its zero size, so the width
        // test below fails.
        rect01.setIntersect(stores[0].frame, stores[1].frame)

        // ret holds only if the overlap is at least 15 by 15. Each nested check runs only while
        // every earlier pair passed, which covers all six pairs among stores 0 to 3.
        var ret = (rect01.width() < 15 || rect01.height() < 15)  == false
        if (ret) {
            val rect02 = RectF()
            rect02.setIntersect(stores[0].frame, stores[2].frame)
            ret = (rect02.width() < 15 || rect02.height() < 15)  == false

            if (ret) {
                val rect03 = RectF()
                rect03.setIntersect(stores[0].frame, stores[3].frame)
                ret = (rect03.width() < 15 || rect03.height() < 15)  == false

                if (ret) {
                    val rect12 = RectF()
                    rect12.setIntersect(stores[1].frame, stores[2].frame)
                    ret = (rect12.width() < 15 || rect12.height() < 15)  == false

                    if (ret) {
                        val rect13 = RectF()
                        rect13.setIntersect(stores[1].frame, stores[3].frame)
                        ret = (rect13.width() < 15 || rect13.height() < 15)  == false

                        if (ret) {
                            val rect23 = RectF()
                            rect23.setIntersect(stores[2].frame, stores[3].frame)
                            ret = (rect23.width() < 15 || rect23.height() < 15)  == false
                        }
                    }
                }
            }
        }

        if (ret == false) {
            return
        }

        //获得一张牌
        var c: Card? = null
        // Takes the first suited card in store order and card order.
        for (s in stores) {
            if (c != null) {
                break
            }
            for (card in s.cards) {
                if (card.suit != null) {
                    c = card
                    break
                }
            }
        }

        // Fallback padding of 50 when no suited card with a number box exists. Otherwise the
        // number box's full width and height are used here.
        var cardHalfWidth = 50f
        var cardHalfHeight = 50f

        if (c != null  && c.cardNumberlocal != null) {
            cardHalfWidth = c.cardNumberlocal!!.width()
            cardHalfHeight = c.cardNumberlocal!!.height()
        }

        // Keeps the largest-area frame among the first four stores; on a tie, the earlier store
        // wins.
        var sizeRect = stores[0].frame
        for (i in 1..3) {
            if (sizeRect.width() * sizeRect.height() < stores[i].frame.width() * stores[i].frame.height()) {
                sizeRect = stores[i].frame
            }
        }

        // Pads each side by twice the card extents: frame (100, 200, 300, 400) with a 20 by 30
        // number box becomes (60, 140, 340, 460).
        val newRect = RectF(
            sizeRect.left - cardHalfWidth * 2,
            sizeRect.top - cardHalfHeight * 2,
            sizeRect.right + cardHalfWidth * 2,
            sizeRect.bottom + cardHalfHeight * 2
        )

        when (person.location) {
            PersonArea.LocationType.me -> {
                bottom = newRect
            }
            PersonArea.LocationType.left -> {
                left = newRect
            }
            PersonArea.LocationType.right -> {
                right = newRect
            }
            PersonArea.LocationType.top -> {
                top = newRect
            }
        }
    }

    /**
     * Empties all four slots, so areaAble again accepts every frame and config can rebuild each
     * seat.
     */
    fun refresh() {
        left = RectF()
        right = RectF()
        top = RectF()
        bottom = RectF()
    }
}

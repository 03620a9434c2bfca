/*
 * Runs one recognition step as a suspendable callable that delegates to parsing4 on its manager.
 */
package com.garrorix.cardrecorder.suanfa

internal class RecognizeRefreshStep(
    private val manager: RecognizeManager,
) {
    suspend operator fun invoke() {
        manager.parsing4()
    }
}

/*
 * Optionally resets recognition state, then refreshes the card bar from a replayed frame.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.suanfa.JiexiData

/**
 * 若需复位则先 [RecognizeManager.reinit]，再用 [replayFrame] 调用 [RecognizeManager.refreshCardBar]。
 */
suspend fun FloatingWindowService.refreshCardBarAfterReset(shouldReset: Boolean, replayFrame: JiexiData) {
    if (shouldReset) {
        // Runs before the refresh so refreshCardBar works on the state that reinit leaves behind.
        recognizeManager.reinit(false)
    }
    recognizeManager.refreshCardBar(replayFrame)
}

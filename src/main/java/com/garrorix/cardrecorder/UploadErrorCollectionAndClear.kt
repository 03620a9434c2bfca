/*
 * Suspend wrapper that only calls uploadErrorCollectionAndClear and adds no delay.
 */
package com.garrorix.cardrecorder

suspend fun FloatingWindowService.uploadErrorCollectionAndClearLater() {
    uploadErrorCollectionAndClear()
}

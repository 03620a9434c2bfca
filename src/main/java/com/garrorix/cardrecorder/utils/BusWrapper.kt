/*
 * Wraps a MutableSharedFlow as an event channel that is fed by setValue or postValue and read
 * through observe, observeForever or asFlow; sticky buses replay the latest event to new
 * collectors, and non-sticky ones reach only collectors active at emit time.
 */
package com.garrorix.cardrecorder.utils

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class BusWrapper<T>(
    private val key: String,
    private val isSticky: Boolean
) {

    /**
     * With DROP_OLDEST and 64 extra slots, tryEmit never fails; a slow collector loses the oldest
     * buffered events instead.
     */
    private val _flow = MutableSharedFlow<T>(
        replay = if (isSticky) 1 else 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun asFlow(): Flow<T> = _flow.asSharedFlow()

    /**
     * Reads only the replay cache, so non-sticky buses always return null; assigning null does
     * nothing.
     */
    var value: T?
        get() = if (isSticky) _flow.replayCache.lastOrNull() else null
        @JvmName("setValueProperty")
        set(newValue) {
            if (newValue == null) return
            setValue(newValue)
        }

    fun observe(owner: LifecycleOwner, observer: (T) -> Unit) {
        owner.lifecycleScope.launch {
            _flow.collect { observer(it) }
        }
    }

    /**
     * The scope is tied to no lifecycle, so collection runs until the returned Job is cancelled.
     */
    fun observeForever(observer: (T) -> Unit): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            _flow.collect { observer(it) }
        }
    }

    fun postValue(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _flow.tryEmit(value)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                _flow.emit(value)
            }
        }
    }

    fun setValue(value: T) {
        _flow.tryEmit(value)
    }
}

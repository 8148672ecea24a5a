/*
 * Process-wide event bus keyed by any object, built on one MutableSharedFlow per key and exposed
 * to observers through LiveData. post and postSticky emit into separate maps, so a value posted
 * one way reaches only observers registered the same way.
 */
package com.alderio.boon.app

import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.ConcurrentHashMap

object AppFlowBus {

    private val events: ConcurrentHashMap<Any, MutableSharedFlow<Any>> = ConcurrentHashMap()
    private val stickyEvents: ConcurrentHashMap<Any, MutableSharedFlow<Any>> = ConcurrentHashMap()

    /**
     * Creates the flow on first use; if two threads race, putIfAbsent keeps whichever flow was
     * stored first. The cast to T is unchecked, so an observer expecting the wrong type fails only
     * when a value arrives.
     */
    private fun <T> with(objectKey: Any): MutableSharedFlow<T> {
        // No replay and one extra buffer slot that drops the oldest value, so tryEmit never fails,
        // and a value posted while nobody collects is lost.
        if (!events.containsKey(objectKey)) events.putIfAbsent(objectKey, MutableSharedFlow(
            0, 1, BufferOverflow.DROP_OLDEST
        ))
        return events[objectKey] as MutableSharedFlow<T>
    }

    // Sticky flows replay the latest value to new collectors
    private fun <T> withSticky(objectKey: Any): MutableSharedFlow<T> {
        if (!stickyEvents.containsKey(objectKey)) stickyEvents.putIfAbsent(objectKey, MutableSharedFlow(
            1, 1, BufferOverflow.DROP_OLDEST
        ))
        return stickyEvents[objectKey] as MutableSharedFlow<T>
    }

    /**
     * Each call wraps the flow in a new LiveData that collects only while the owner is at least
     * started, so a plain post made while the owner is stopped is not delivered.
     */
    fun <T> observe(owner: LifecycleOwner, objectKey: Any, observer: Observer<T>) {
        with<T>(objectKey).asLiveData().observe(owner, observer)
    }

    fun <T> observeForever(objectKey: Any, observer: Observer<T>) {
        with<T>(objectKey).asLiveData().observeForever(observer)
    }

    fun <T> observeSticky(owner: LifecycleOwner, objectKey: Any, observer: Observer<T>) {
        withSticky<T>(objectKey).asLiveData().observe(owner, observer)
    }

    fun <T> observeStickyForever(objectKey: Any, observer: Observer<T>) {
        withSticky<T>(objectKey).asLiveData().observeForever(observer)
    }

    fun <T> post(objectKey: Any, objectValue: T) {
        with<T>(objectKey).tryEmit(objectValue)
    }

    /**
     * The sticky flow keeps the last value in its replay slot, so observers that register later
     * still receive it.
     */
    fun <T> postSticky(objectKey: Any, objectValue: T) {
        withSticky<T>(objectKey).tryEmit(objectValue)
    }
}

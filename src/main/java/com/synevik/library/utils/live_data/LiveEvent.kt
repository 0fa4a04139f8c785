/*
 * Delivers each set value once to each observer that was wrapped and tracked at the moment of
 * setting. observe wraps every observer and files the wrapper under its owner, setValue flags
 * every tracked wrapper as pending before dispatch, and a wrapper forwards a value only while its
 * flag is set.
 */
package com.synevik.library.utils.live_data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that delivers a value only to observers that were registered when it was set,
 * and only once to each of them.
 */
class LiveEvent<T> : MediatorLiveData<T>() {

    /**
     * Wrappers grouped by owner; both the map and each set are concurrent.
     */
    private val ownerObservers = ConcurrentHashMap<LifecycleOwner, MutableSet<ObserverWrapper<T>>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper<T>(observer)

        // Appends to the owner's set, or creates the set on the owner's first observer.
        ownerObservers[owner]
                ?.let { it.add(wrapper) }
                ?: run {
                    val observers = Collections.newSetFromMap(ConcurrentHashMap<ObserverWrapper<T>, Boolean>())
                    observers.add(wrapper)
                    ownerObservers[owner] = observers
                }

        super.observe(owner, wrapper)
    }

    /**
     * Matches either the wrapper itself or the observer it wraps, detaches those wrappers and
     * drops an owner whose set becomes empty.
     */
    override fun removeObserver(observer: Observer<in T>) {
        ownerObservers.entries.forEach { observers ->
            observers.value.filter { it === observer || it.wraps(observer) }.forEach { wrapper ->
                observers.value.remove(wrapper)
                super.removeObserver(wrapper)
            }
            if (observers.value.isEmpty()) {
                ownerObservers.remove(observers.key)
            }
        }
        // Also covers an observer that was registered without a wrapper.
        super.removeObserver(observer)
    }

    /**
     * Flags are set before super.setValue so that only wrappers tracked now can receive this
     * value.
     */
    public override fun setValue(value: T) {
        ownerObservers.entries.forEach { observers ->
            observers.value.forEach {
                it.markPending()
            }
        }
        super.setValue(value)
    }

    private class ObserverWrapper<T>(private val observer: Observer<in T>) : Observer<T> {

        private val pending = AtomicBoolean(false)

        fun markPending() {
            pending.set(true)
        }

        fun wraps(other: Observer<*>): Boolean = observer === other

        override fun onChanged(value: T) {
            // Clearing the flag atomically stops a later re-dispatch, such as on reactivation,
            // from delivering the same value again.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }
}

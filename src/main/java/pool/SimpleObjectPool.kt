package pool

import androidx.core.util.Pools.Pool

/**
 * A [Pool] implementation based on a regular array that is
 * preallocated. This pool is not thread-safe.
 *
 * @param maxSize the maximum number of objects in the pool.
 * @throws IllegalArgumentException if *maxSize* <= 0.
 */
class SimpleObjectPool<T : Any> : Pool<T> {
    /**
     * The preallocated array holding the elements of this pool.
     */
    @JvmField val elements: Array<Any?>

    /**
     * The current size of this pool.
     */
    var size: Int = 0

    /**
     * Without a size, the pool holds up to 256 objects.
     */
    constructor() {
        elements = arrayOfNulls(256)
    }

    constructor(maxSize: Int) {
        // A zero-length array could never hold an object, so every release would be dropped.
        require(maxSize > 0) { "The max pool size must be > 0" }
        elements = arrayOfNulls(maxSize)
    }

    /**
     * Releases *instance* into this pool. If the pool is full the
     * instance is garbage collected.
     *
     * @param instance the object to release.
     * @throws IllegalStateException if the object is already in
     * the pool.
     */
    override fun release(instance: T): Boolean {
        // Identity, not equals, decides duplicates, and the scan costs one comparison per pooled
        // object on every call.
        check((0 until size).none { elements[it] === instance }) { "Already in the pool!" }
        // When the pool is full the instance is not stored and false is returned.
        if (size < elements.size) {
            elements[size] = instance
            size++
            return true
        }
        return false
    }

    /**
     * Releases *instance* into this pool. If the pool is full the
     * instance is garbage collected. There is no check whether
     * the element is already in the pool, it is up to you to make the check.
     *
     * @param instance the object to release.
     */
    inline fun pushUnchecked(instance: T) {
        // When full, the instance is dropped without any signal to the caller.
        if (size < elements.size) {
            elements[size] = instance
            size++
        }
    }

    /**
     * @return the next object from this pool or `null` if the pool is empty.
     */
    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        if (size > 0) {
            // Objects come back last-in, first-out.
            size--
            val result = elements[size]
            // The vacated slot is cleared so the pool keeps no reference to an object it has
            // handed out.
            elements[size] = null
            return result as T?
        }
        return null
    }
}

/*
 * Computes a value on first read under a lock, so only one thread runs the initializer at a time
 * and, once it returns, never again. Later reads skip the lock through the volatile cachedValue.
 * Serialization writes an InitializedLazy holding the forced value.
 */
package app.lazy

import java.io.Serializable

internal class SynchronizedLazy<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var cachedValue: Any? = Uninitialized
    /**
     * With no lock given, the instance itself is the monitor, so outside code that synchronizes on
     * it can hold up initialization.
     */
    private val lock: Any = lock ?: this

    private fun writeReplace(): Any {
        return InitializedLazy(value)
    }

    override fun isInitialized(): Boolean {
        return cachedValue !== Uninitialized
    }

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            val tmpValue = cachedValue
            if (tmpValue !== Uninitialized) {
                return tmpValue as T
            }
            return synchronized(lock) {
                // This re-read inside the lock is needed because another thread may have set the
                // value while this one waited. Running the initializer again would replace that
                // value.
                val tmpValue2 = cachedValue
                if (tmpValue2 !== Uninitialized) {
                    return tmpValue2 as T
                } else {
                    val initializerTmp = initializer!!
                    val newValue = initializerTmp()
                    cachedValue = newValue
                    initializer = null
                    newValue
                }
            }
        }

    override fun toString(): String {
        return if (isInitialized()) {
            value.toString()
        } else {
            "Lazy value not initialized yet."
        }
    }
}

/*
 * Computes a value once on first read and shares it across threads without locks: racing threads
 * may each run the initializer, but a compare-and-set lets only the first result into c, and every
 * caller returns that stored value. Serialization writes an InitializedLazy holding the forced
 * value.
 */
package app.lazy

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class SafeLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    @Volatile
    private var initializer: (() -> T)? = initializer
    // looked up by name through VALUE_UPDATER
    @Volatile
    private var c: Any? = Uninitialized

    private fun writeReplace(): Any {
        return InitializedLazy(value)
    }

    override fun isInitialized(): Boolean {
        return c !== Uninitialized
    }

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            val tmpValue = c
            if (tmpValue !== Uninitialized) {
                return tmpValue as T
            }
            val initializerTmp = initializer
            if (initializerTmp != null) {
                val initialValue = initializerTmp()
                // A thread that loses the race drops its own result and returns the winner's value
                // below. initializer is cleared only after a successful swap, so a null
                // initializer means c is already set.
                if (VALUE_UPDATER.compareAndSet(this, Uninitialized, initialValue)) {
                    this.initializer = null
                    return initialValue
                }
            }
            return c as T
        }

    override fun toString(): String {
        return if (isInitialized()) {
            value.toString()
        } else {
            "Lazy value not initialized yet."
        }
    }

    companion object {
        /**
         * The name "c" must match the volatile field above, or newUpdater throws when the class is
         * first loaded.
         */
        private val VALUE_UPDATER = AtomicReferenceFieldUpdater
                .newUpdater(SafeLazy::class.java, Any::class.java, "c")
    }
}

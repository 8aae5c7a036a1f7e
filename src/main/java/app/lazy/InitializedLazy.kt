/*
 * Wraps a value that is already computed, so isInitialized is always true.
 */
package app.lazy

import java.io.Serializable

class InitializedLazy<out T>(override val value: T): Lazy<T>, Serializable {
    override fun isInitialized(): Boolean = true
    override fun toString(): String = value.toString()
}

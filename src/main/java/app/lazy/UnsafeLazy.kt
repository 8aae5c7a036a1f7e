/*
 * Computes a value on the first read of value, keeps it in _value and then drops the initializer,
 * using no locks or volatile fields. Serialization writes an InitializedLazy holding the forced
 * value.
 */
package app.lazy

import java.io.Serializable

/**
 * 可见性 ： 未处理
 * 重排序 ： 未处理
 * 原子性 ： 未处理
 */
internal class UnsafeLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    private var initializer: (() -> T)?= initializer
    private var _value: Any? = Uninitialized

    private fun writeReplace(): Any {
        return InitializedLazy(value)
    }

    override fun isInitialized(): Boolean {
        return _value !== Uninitialized
    }

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            // If the initializer throws, _value stays Uninitialized and initializer is kept, so
            // the next read runs it again.
            if (_value === Uninitialized) {   // 第一次调用时初始化
                _value = initializer!!()
                initializer = null
            }
            return _value as T
        }

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}

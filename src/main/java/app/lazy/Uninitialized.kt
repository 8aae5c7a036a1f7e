package app.lazy

/**
 * Marks a lazy whose value has not been computed yet; compared by identity, so a null value stays
 * distinguishable from no value.
 */
internal object Uninitialized

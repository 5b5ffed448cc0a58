/*
 * Three cache strategies; getDefault returns HASH_MAP as the default.
 */
package cache

enum class CacheType {
    SPARSE_ARRAY,
    HASH_MAP,
    NO_CACHE;

    companion object {
        private val DEFAULT: CacheType = HASH_MAP

        fun getDefault() = DEFAULT
    }
}

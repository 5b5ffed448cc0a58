package net.quaritor.surf.storage.cache

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quaritor.surf.models.NamedBytes

/**
 * Every call moves the blocking DAO work onto Dispatchers.IO, so callers on the main thread are
 * not blocked by disk access.
 */
class CacheImageRepository @Inject constructor(val cacheImageDao: CacheImageDao) {
    /**
     * *
     * Adds a new Cache Image
     *
     * @param cacheImage The Cache Image
     * @return the row id of the inserted Cache Image
     */
    suspend fun addNewCacheImage(cacheImage: NamedBytes): Long {
        return withContext(Dispatchers.IO) {
            cacheImageDao.insertCacheImage(cacheImage)
        }
    }

    /**
     * *
     * Returns the Cache Image
     *
     * @param url the Url Name
     * @return finds Cache Image from Cache DB
     */
    suspend fun getCacheImage(url: String?): NamedBytes? {
        // A null URL gives null.
        return withContext(Dispatchers.IO) {
            cacheImageDao.findCacheImage(url)
        }
    }

    suspend fun isImageCached(url: String): Boolean {
        return withContext(Dispatchers.IO) {
            cacheImageDao.isImageCached(url)
        }
    }

    /**
     * *
     * Updates the Cache Image
     *
     * @param cacheImage The Cache Image
     * @return number of updated rows
     */
    suspend fun updateCacheImage(cacheImage: NamedBytes): Int {
        return withContext(Dispatchers.IO) {
            cacheImageDao.updateCacheImage(cacheImage)
        }
    }
}

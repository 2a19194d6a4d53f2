/*
 * Keeps bitmaps in one process-wide LRU memory cache that all instances share. Each instance
 * stores under the key it was built with, while clear, getCache and remove act on the shared cache
 * by key. Every access goes through the same read-write lock.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.graphics.Bitmap
import android.util.LruCache
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class BitmapMemCache(private val cacheKey: String) : BitmapCache {

    override fun cache(bitmap: Bitmap): Boolean {
        lock.write {
            LRU_CACHE.put(cacheKey, bitmap)
        }
        return true
    }

    companion object {
        private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        /**
         * The budget is one eighth of the maximum heap, in kilobytes to match sizeOf: a 256 MB
         * heap is 262144 KB and gives a 32768 KB cache.
         */
        private val cacheSize = maxMemory / 8
        private val LRU_CACHE = object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String?, bitmap: Bitmap): Int {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.byteCount / 1024
            }
        }
        private val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()

        fun clear() {
            lock.write {
                LRU_CACHE.evictAll()
            }
        }

        fun getCache(cacheKey: String): Bitmap? =
            lock.read {
                LRU_CACHE.get(cacheKey)
            }

        fun remove(cacheKey: String): Bitmap? =
            lock.write {
                LRU_CACHE.remove(cacheKey)
            }
    }
}

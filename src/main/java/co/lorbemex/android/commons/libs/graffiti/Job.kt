/*
 * A mutable description of one image request that Graffiti fills through chained setters and
 * Worker reads.
 */
package co.lorbemex.android.commons.libs.graffiti

import co.lorbemex.android.commons.libs.graffiti.cache.BitmapCache
import co.lorbemex.android.commons.libs.graffiti.decoder.BitmapDecoder
import co.lorbemex.android.commons.libs.graffiti.loader.ImageLoader

/**
 * This is the work with imageLoader and decoder.
 * Client must set the cache key, loader, decoder and callback for a valid job.
 */
class Job {

    var cacheKey: String? = null
        private set

    /**
     * Worker tries these loaders in insertion order and uses the first one that returns a file.
     */
    val imageLoaders = ArrayList<ImageLoader>()

    var decoder: BitmapDecoder? = null
        private set

    var radius = 0
        private set

    /**
     * Every cache here receives the final bitmap, in insertion order.
     */
    val bitmapCaches = ArrayList<BitmapCache>()

    /**
     * When this is null, the job still runs but no one is told its result.
     */
    var callback: BitmapListener? = null
        private set

    fun cacheKey(cacheKey: String): Job {
        this.cacheKey = cacheKey
        return this
    }

    fun done(listener: BitmapListener): Job {
        callback = listener
        return this
    }

    fun loader(imageLoader: ImageLoader): Job {
        imageLoaders.add(imageLoader)
        return this
    }

    fun decoder(decoder: BitmapDecoder): Job {
        this.decoder = decoder
        return this
    }

    fun radius(radius: Int): Job {
        this.radius = radius
        return this
    }

    fun cache(bitmapCache: BitmapCache): Job {
        bitmapCaches.add(bitmapCache)
        return this
    }
}

/*
 * Builds one image request and runs it. The companion's with() gives either a Graffiti bound to a
 * context or a BrokenGraffiti when the context is null. The from, resize, radius, cache-flag,
 * fallback and listener calls only store state on the instance. get or into then compute a cache
 * key and answer at once from the memory cache if they can. Otherwise they assemble a Job of
 * loaders, decoder and caches and hand it to Worker, whose callbacks reach both the optional
 * listener and the terminal one.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import co.lorbemex.android.commons.libs.graffiti.cache.BitmapCache
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapDiskCache
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapDiskCacheRemover
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCache
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCacheRemover
import co.lorbemex.android.commons.libs.graffiti.decoder.BitmapDecoder
import co.lorbemex.android.commons.libs.graffiti.decoder.DecodeOptions
import co.lorbemex.android.commons.libs.graffiti.loader.DiskCacheLoader
import co.lorbemex.android.commons.libs.graffiti.loader.FileLoader
import co.lorbemex.android.commons.libs.graffiti.loader.ImageLoader
import co.lorbemex.android.commons.libs.graffiti.loader.UriLoader
import co.lorbemex.android.commons.libs.graffiti.loader.UrlLoader
import co.lorbemex.android.commons.libs.graffiti.misc.GraffitiChaining
import co.lorbemex.android.commons.libs.graffiti.misc.GraffitiSource

/**
 * This is a simple image loader.
 * Load the asset/url/file from [from] and put into ImageView via [into]
 *
 * It uses mem cache and disk cache to fetch the asset.
 */
open class Graffiti : GraffitiSource, GraffitiChaining {

    /**
     * This is nullable because the public no-argument constructor leaves it null. Every use of it
     * must tolerate that.
     */
    private val context: Context?
    private val resources: Resources?
    private val decodeOptions = DecodeOptions()
    /**
     * source and sourceUri can both be set. The cache key prefers source, but getImageLoader
     * prefers sourceUri.
     */
    private var source: String? = null
    private var sourceUri: Uri? = null
    private var listener: BitmapListener? = null
    /**
     * Zero means no fallback drawable. ImageViewBitmapSetter.onFailed checks for it.
     */
    private var fallbackResId: Int = 0
    private var radius = 0
    private var useMemCache = true
    private var useDiskCache = true

    /**
     * Leaves context and resources null, so a Graffiti built this way has no theme or resources to
     * use for a fallback.
     */
    constructor() {
        // Empty constructor for BrokenGraffiti
        this.context = null
        this.resources = null
    }

    private constructor(context: Context) {
        this.context = context
        this.resources = context.resources
    }

    override fun from(path: String?): GraffitiChaining {
        this.source = path
        return this
    }

    override fun from(uri: Uri?): GraffitiChaining {
        this.sourceUri = uri
        return this
    }

    /**
     * Both the stored listener and doneListener get the result, with the stored one called first;
     * listOfNotNull drops it when unset.
     */
    private fun enqueue(doneListener: BitmapListener) {
        val cacheKey = getCacheKey()

        // On a memory hit the listeners run synchronously on the calling thread, and Worker is
        // never involved.
        val memCached = BitmapMemCache.getCache(cacheKey)
        if (memCached != null) {
            val listeners = listOfNotNull(listener, doneListener)
            BitmapListenerCaller(listeners).onReady(memCached)
            return
        }

        // With neither source nor sourceUri set, the request ends here and no listener is called.
        val imageLoader = getImageLoader(cacheKey) ?: return

        val memCache = getMemCache(cacheKey)
        val diskCache = getDiskCache(cacheKey)

        // Worker tries the loaders in the order they were added, so the disk-cache copy is read
        // before the real source. Caches are also applied in order, memory first, then disk.
        val work = Job()
            .cacheKey(cacheKey)
            .loader(DiskCacheLoader(context, source, cacheKey))
            .loader(imageLoader)
            .decoder(BitmapDecoder(decodeOptions))
            .cache(memCache)
            .cache(diskCache)
            .radius(radius)
            .done(BitmapListenerCaller(listOfNotNull(listener, doneListener)))

        Worker.enqueue(work)
    }

    private fun getCacheKey(): String {
        val resizeWidth = decodeOptions.resizeWidth
        val resizeHeight = decodeOptions.resizeHeight

        // Kotlin's nullable toString makes this the string "null" when sourceUri is also unset.
        val sourceString = source ?: sourceUri.toString()
        // Resize is part of the key only when both sides are positive. A 100x50 resize of "a.png"
        // hashes "a.png_100x50", while a 0x50 resize hashes plain "a.png".
        return if (resizeHeight > 0 && resizeWidth > 0) {
            GraffitiUtil.getCacheKey(sourceString, resizeWidth, resizeHeight)
        } else {
            GraffitiUtil.getCacheKey(sourceString)
        }
    }

    /**
     * When disk caching is off, the Remover variant takes the place of the cache in the job.
     */
    private fun getDiskCache(cacheKey: String): BitmapCache {
        return if (useDiskCache) BitmapDiskCache(context, source, cacheKey)
        else BitmapDiskCacheRemover(context, source, cacheKey)
    }

    /**
     * A Uri wins over a path. Any string starting with "http", which includes https, goes to
     * UrlLoader, and every other non-null string is treated as a local file path.
     */
    private fun getImageLoader(cacheKey: String): ImageLoader? {
        return if (sourceUri != null) {
            UriLoader(context, sourceUri!!, cacheKey)
        } else if (source?.startsWith("http") == true) {
            UrlLoader(context, source, cacheKey) // source can't be null here.
        } else if (source != null) {
            FileLoader(source!!)
        } else {
            null
        }
    }

    private fun getMemCache(cacheKey: String): BitmapCache {
        return if (useMemCache) BitmapMemCache(cacheKey) else BitmapMemCacheRemover(cacheKey)
    }

    override fun diskCache(use: Boolean): GraffitiChaining {
        useDiskCache = use
        return this
    }

    override fun fallback(resId: Int): GraffitiChaining {
        fallbackResId = resId
        return this
    }

    override fun get(listener: BitmapListener) {
        enqueue(listener)
    }

    override fun into(imageView: ImageView) {
        enqueue(ImageViewBitmapSetter(imageView))
    }

    override fun listener(listener: BitmapListener?): GraffitiChaining {
        this.listener = listener
        return this
    }

    override fun memCache(use: Boolean): GraffitiChaining {
        useMemCache = use
        return this
    }

    override fun radius(radius: Int): GraffitiChaining {
        this.radius = radius
        return this
    }

    override fun resize(width: Int, height: Int): GraffitiChaining {
        decodeOptions.setResize(width, height)
        return this
    }

    companion object {

        @JvmStatic
        fun with(context: Context?): GraffitiSource {
            // A null context yields a no-op builder, so callers never need their own null check.
            context ?: return BrokenGraffiti()
            return Graffiti(context)
        }
    }

    /**
     * Call multiple bitmap listeners with the result.
     */
    private class BitmapListenerCaller(
        private val listeners: List<BitmapListener>
    ): BitmapListener {
        override fun onReady(bitmap: Bitmap) {
            listeners.forEach { listener ->
                listener.onReady(bitmap)
            }
        }

        override fun onFailed() {
            listeners.forEach { listener ->
                listener.onFailed()
            }
        }
    }

    /**
     * A bitmap setter to set the fetched bitmap to image view.
     */
    private inner class ImageViewBitmapSetter(private val imageView: ImageView): BitmapListener {
        override fun onReady(bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }

        override fun onFailed() {
            // The image view is left untouched on failure unless a fallback id was given and a
            // context exists.
            if (fallbackResId != 0 && resources != null && context != null) {
                val drawable = ResourcesCompat.getDrawable(resources, fallbackResId, context!!.theme)
                imageView.setImageDrawable(drawable)
            }
        }
    }
}

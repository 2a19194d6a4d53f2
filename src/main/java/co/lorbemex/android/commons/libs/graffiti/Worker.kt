/*
 * Runs Jobs from a shared FIFO queue. enqueue adds a job and immediately starts the next one under
 * the queue's lock; each finished job calls next() to start another. Jobs whose key is already in
 * the memory cache are answered on the main thread without a pool thread. Others run DoJob on a
 * fixed pool, which loads, decodes, rounds and caches, then posts callbacks to the main thread.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.graphics.Bitmap

import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCache
import co.lorbemex.android.commons.util.MainLooper

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Executors

/**
 * A worker runs the task in the thread pool and keep running until all the tasks finished.
 */
object Worker {

    private val jobs: Queue<Job> = LinkedList()
    /**
     * The pool size is half the cores with a minimum of one; 8 cores give 4 threads, while 1, 2 or
     * 3 cores give 1.
     */
    private val processors = Runtime.getRuntime().availableProcessors()
    private val executorService = Executors.newFixedThreadPool(
        if (processors > 1) processors / 2 else 1
    )

    private class DoJob(private val job: Job): Runnable {
        override fun run() {
            try {
                val decoder = job.decoder
                // A job with no key returns without a callback. The finally block still calls
                // next().
                val cacheKey = job.cacheKey ?: return
                // Checked again because another job with the same key may have filled the cache
                // after this one was queued.
                val memCache = BitmapMemCache.getCache(cacheKey)
                if (memCache != null) {
                    notifyOnReady(memCache)
                    return
                }

                if (decoder == null) {
                    notifyOnFailed()
                    return
                }

                val file = job.imageLoaders.firstNotNullOfOrNull { loader ->
                    loader.load()
                } ?: run {
                    notifyOnFailed()
                    return
                }

                var bitmap = decoder.decode(file) ?: run {
                    notifyOnFailed()
                    return
                }

                // A result is posted only when the rounding step returns a bitmap. Caching below
                // uses whichever bitmap is current.
                decoder.getRoundedCornerBitmap(bitmap, job.radius)?.let {
                    bitmap = it
                    notifyOnReady(it)
                }

                // A failing cache is only printed. It stops neither the other caches nor the
                // callback.
                job.bitmapCaches.forEach {
                    try {
                        it.cache(bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                notifyOnFailed()
            } finally {
                next()
            }
        }

        // Callbacks are posted to the main looper so listeners such as an ImageView run on the UI
        // thread. Each post also advances the queue.
        private fun notifyOnFailed() {
            MainLooper.post {
                job.callback?.onFailed()
                next()
            }
        }

        private fun notifyOnReady(bitmap: Bitmap) {
            MainLooper.post {
                job.callback?.onReady(bitmap)
                next()
            }
        }
    }

    /**
     * Locks the queue so that job completions and enqueue calls never poll it at the same time.
     */
    private fun next() {
        synchronized(jobs) {
            doNext()
        }
    }

    /**
     * The caller must hold the jobs lock. Each call starts at most one job.
     */
    private fun doNext() {
        if (jobs.isEmpty()) {
            // Stop working. Let's create a worker later, if there will be jobs.
            return
        }

        val job = jobs.poll() ?: return
        val cacheKey = job.cacheKey ?: return
        val memCache = BitmapMemCache.getCache(cacheKey)

        // Do not make a thread if not required.
        if (memCache != null) {
            MainLooper.post {
                job.callback?.onReady(memCache)
                next()
            }
        } else {
            executorService.execute(DoJob(job))
        }
    }

    /**
     * The job starts right away unless an earlier job is polled first from the queue.
     */
    fun enqueue(job: Job) {
        synchronized(jobs) {
            jobs.add(job)
            doNext()
        }
    }
}

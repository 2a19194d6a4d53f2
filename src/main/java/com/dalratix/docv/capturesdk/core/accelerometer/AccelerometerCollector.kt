/*
 * Records z-axis readings from the linear accelerometer, or from the plain accelerometer when that
 * is missing, over a window of about one second. getInstance hands out one shared instance.
 * startCollection clears the buffer, stamps a start time, registers for the fastest rate and
 * starts a one-second timer. Either the timer or the first event past the window calls
 * stopCollection, which unregisters and cancels the timer; the samples then stay buffered until
 * the next start.
 */
package com.dalratix.docv.capturesdk.core.accelerometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class AccelerometerCollector(context: Context) : SensorEventListener {

    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var sensor: Sensor? = null
    private val collecting = AtomicBoolean(false)
    // z-axis values collected during the current window
    private val samples = LinkedList<Float>()
    private var collectionStartTime = 0L
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var collectionJob: Job? = null

    companion object {
        @Volatile
        private var INSTANCE: AccelerometerCollector? = null

        /**
         * The second null check inside the lock stops two racing threads from each building an
         * instance; the application context is kept so no activity is held.
         */
        fun getInstance(context: Context): AccelerometerCollector {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AccelerometerCollector(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    /**
     * Without either sensor, sensor stays null and startCollection refuses to run.
     */
    init {
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        if (sensor == null) {
            Logger.log("ACD", "Linear accelerometer not available.", LogLevel.E, null)
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            if (sensor == null) {
                Logger.log("ACD", "Accelerometer also not available.", LogLevel.E, null)
            }
        }
    }

    fun startCollection() {
        if (sensor == null || collecting.get()) {
            Logger.log("ACD", "Cannot start collection: Sensor not available or already collecting.", LogLevel.I, null)
            return
        }

        Logger.log("ACD", "Starting accelerometer data collection.", LogLevel.D, null)
        collecting.set(true)
        samples.clear()
        collectionStartTime = System.currentTimeMillis()
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST)

        // Cancels a timer left from an earlier window so it cannot stop this one early.
        collectionJob?.cancel()

        collectionJob = scope.launch {
            delay(1000)

            // stopCollection runs on the main thread.
            if (collecting.get() && (System.currentTimeMillis() - collectionStartTime >= 1000)) {
                 withContext(Dispatchers.Main) {
                     stopCollection()
                 }
            }
        }
    }

    fun stopCollection() {
        if (!collecting.get()) {
            return
        }
        Logger.logMessage("ACD", "Stopping accelerometer data collection. Collected ${samples.size} samples.")
        sensorManager.unregisterListener(this)
        collectionJob?.cancel()
        collecting.set(false)

    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (collecting.get() && event?.sensor?.type == sensor?.type) {
            val currentTime = System.currentTimeMillis()

            // An event at 999 ms after start is stored; the first at 1001 ms ends collection
            // instead.
            if (currentTime - collectionStartTime <= 1000) {
                event?.values?.let {
                    // Index 2 is the z axis; shorter value arrays are skipped.
                    if (it.size > 2) {
                        samples.add(it[2])
                    }
                }
            } else {
                if (collecting.get()) {
                     stopCollection()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        Logger.logMessage("ACD", "Sensor accuracy changed for ${sensor?.name}: $accuracy")
    }
}

package com.lanrerel.app.util

import android.content.Context
import android.util.Log
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object SecurityManager {
    private const val TAG = "SecurityManager"

    // Tiempo máximo de tolerancia para sincronización (5 minutos)
    private const val MAX_TIME_DIFF_SECONDS = 300

    /**
     * Both times are in milliseconds. toSeconds truncates, so 300_999 ms counts as 300 s and
     * passes, while 301_000 ms fails.
     */
    fun validateTimeIntegrity(serverTime: Long, localTime: Long): Boolean {
        val timeDiffMillis = abs(serverTime - localTime)
        val timeDiffSeconds = TimeUnit.MILLISECONDS.toSeconds(timeDiffMillis)

        Log.d(TAG, "Server time: $serverTime, Local time: $localTime, Diff: $timeDiffSeconds seconds")

        // Si la diferencia es mayor a 5 minutos, posible manipulación
        return timeDiffSeconds <= MAX_TIME_DIFF_SECONDS
    }

    /**
     * context is not read. Returns true when currentTime is earlier than lastKnownTime; equal
     * times count as no manipulation.
     */
    fun detectTimeManipulation(context: Context, lastKnownTime: Long, currentTime: Long): Boolean {
        // Si el tiempo actual es menor al último conocido, posible manipulación
        if (currentTime < lastKnownTime) {
            Log.w(TAG, "Time manipulation detected: current time is before last known time")
            return true
        }

        // Si el tiempo avanzó mucho más rápido de lo esperado (más de 1 hora en menos de 1 minuto = rápido)
        val timeDiff = currentTime - lastKnownTime
        if (timeDiff > TimeUnit.HOURS.toMillis(1) && timeDiff < TimeUnit.MINUTES.toMillis(1)) {
            Log.w(TAG, "Time manipulation detected: time advanced too quickly")
            return true
        }

        return false
    }
}

/*
 * Produces a per-device, per-app activation code shaped XXXX-XXXX and caches it in the "app_prefs"
 * shared preferences. getOrGenerateActivationCode returns the cached value or, on first call,
 * derives one from ANDROID_ID and the package name and stores it. getActivationCode only reads
 * that cache and returns null until the other method has run. Both build the same preference key
 * from the package name's hash, so the two must stay in step.
 */
package com.lanrerel.app.util

import android.content.Context
import android.provider.Settings
import android.util.Log
import java.security.MessageDigest

object ActivationCodeGenerator {
    private const val TAG = "ActivationCode"
    private const val KEY_ACTIVATION_CODE_PREFIX = "activation_code_"

    fun getOrGenerateActivationCode(context: Context): String {
        val packageName = context.packageName
        val prefsKey = "$KEY_ACTIVATION_CODE_PREFIX${packageName.hashCode()}"
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

        return prefs.getString(prefsKey, null)?.also {
            Log.d(TAG, "Código de activación recuperado: $it")
        } ?: run {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val newCode = generateCodeFromDeviceAndApp(androidId, packageName)
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a later getActivationCode in the same process sees the code.
            prefs.edit().putString(prefsKey, newCode).apply()
            Log.d(TAG, "Código de activación generado: $newCode (para app: $packageName)")
            newCode
        }
    }

    private fun generateCodeFromDeviceAndApp(androidId: String, packageName: String): String {
        try {
            // Combinar androidId y packageName para generar código único por app
            val combined = "$androidId|$packageName"
            val digest = MessageDigest.getInstance("MD5")
            val hashBytes = digest.digest(combined.toByteArray())

            val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
            val sb = StringBuilder()

            for (i in 0 until 8) {
                // Each of the first 8 digest bytes, read unsigned as 0..255, picks a symbol modulo
                // 32; e.g. byte 0xC5 = 197 gives 197 % 32 = 5, which is 'F'. MD5 yields 16 bytes,
                // so the modulo on the size never wraps here.
                val index = (hashBytes[i % hashBytes.size].toInt() and 0xFF) % chars.length
                sb.append(chars[index])
            }

            val code = sb.toString()
            return "${code.substring(0, 4)}-${code.substring(4, 8)}"
        } catch (e: Exception) {
            Log.e(TAG, "Error generando código de activación", e)
            // Builds the code from the first four characters of each input, uppercased and split
            // into two groups; shorter inputs give shorter groups.
            return "${androidId.take(4)}${packageName.take(4)}".uppercase()
                .let { "${it.take(4)}-${it.drop(4).take(4)}" }
        }
    }

    fun getActivationCode(context: Context): String? {
        val packageName = context.packageName
        val prefsKey = "$KEY_ACTIVATION_CODE_PREFIX${packageName.hashCode()}"
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        return prefs.getString(prefsKey, null)
    }
}

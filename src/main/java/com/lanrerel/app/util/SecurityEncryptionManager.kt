/*
 * Encrypts and decrypts strings with an AES-256 GCM key kept in the Android Keystore under one
 * fixed alias. encrypt and decrypt each fetch the key, which is created on first use, and exchange
 * data as Base64 text in which the 12-byte IV comes before the ciphertext and tag. Both return
 * null instead of throwing on any failure. After clearKey deletes the key, the next call creates a
 * new one, so nothing encrypted earlier can be decrypted.
 */
package com.lanrerel.app.util

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object SecurityEncryptionManager {
    private const val TAG = "SecurityEncryption"
    private const val KEYSTORE_ALIAS = "app_encryption_key"
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val GCM_IV_LENGTH = 12
    private const val GCM_TAG_LENGTH = 16
    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    /**
     * Generates the key only when the alias is absent, so repeated calls return the same key.
     */
    private fun getSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null)

        if (!keyStore.containsAlias(KEYSTORE_ALIAS)) {
            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                ANDROID_KEYSTORE
            )

            val spec = KeyGenParameterSpec.Builder(
                KEYSTORE_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build()

            keyGenerator.init(spec)
            keyGenerator.generateKey()
        }

        val entry = keyStore.getEntry(KEYSTORE_ALIAS, null) as KeyStore.SecretKeyEntry
        return entry.secretKey
    }

    fun encrypt(plaintext: String): String? {
        return try {
            val secretKey = getSecretKey()
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // No IV is passed, so the provider picks a fresh random one; it is read back from
            // cipher.iv and stored with the output.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            val iv = cipher.iv
            val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))

            // Layout is IV, then ciphertext with the 16-byte GCM tag that doFinal appends; e.g. a
            // 5-byte plaintext gives 12 + 5 + 16 = 33 bytes before Base64.
            val encryptedData = ByteArray(iv.size + ciphertext.size)
            System.arraycopy(iv, 0, encryptedData, 0, iv.size)
            System.arraycopy(ciphertext, 0, encryptedData, iv.size, ciphertext.size)

            // DEFAULT inserts line breaks, which decode with DEFAULT accepts.
            Base64.encodeToString(encryptedData, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.e(TAG, "Error encrypting data", e)
            null
        }
    }

    fun decrypt(encryptedText: String): String? {
        return try {
            val secretKey = getSecretKey()
            val encryptedData = Base64.decode(encryptedText, Base64.DEFAULT)

            val iv = ByteArray(GCM_IV_LENGTH)
            // Input shorter than 12 bytes gives a negative size here, which is caught and returns
            // null.
            val ciphertext = ByteArray(encryptedData.size - GCM_IV_LENGTH)

            System.arraycopy(encryptedData, 0, iv, 0, GCM_IV_LENGTH)
            System.arraycopy(encryptedData, GCM_IV_LENGTH, ciphertext, 0, ciphertext.size)

            val cipher = Cipher.getInstance(TRANSFORMATION)
            // GCMParameterSpec takes the tag length in bits, so 16 becomes 128. doFinal throws
            // when the tag does not match, e.g. altered data or a different key, and that also
            // yields null.
            val gcmSpec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec)

            val plaintext = cipher.doFinal(ciphertext)
            String(plaintext, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, "Error decrypting data", e)
            null
        }
    }

    /**
     * Errors are logged and not rethrown.
     */
    fun clearKey() {
        try {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
            keyStore.load(null)
            if (keyStore.containsAlias(KEYSTORE_ALIAS)) {
                keyStore.deleteEntry(KEYSTORE_ALIAS)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing key", e)
        }
    }
}

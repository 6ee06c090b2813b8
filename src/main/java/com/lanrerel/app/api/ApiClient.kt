package com.lanrerel.app.api

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.lanrerel.app.util.SecurityEncryptionManager
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Cliente HTTP para comunicarse con el servidor
 * Implementación simple usando HttpURLConnection y coroutines
 */
object ApiClient {
    
    // Constantes
    private val BASE_URL = System.getProperty("lanrerel.api.url", "https://backend.example/api/")
    /**
     * Every key below lives in this one private preferences file, so the clear() in
     * logout(context) wipes all of them: the session values, the device ID and both saved times.
     */
    private const val PREFS_NAME = "app_prefs"
    private const val KEY_TOKEN = "user_token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_EMAIL = "user_email"
    private const val KEY_NOMBRE = "user_nombre"
    private const val KEY_PASSWORD = "user_password"
    private const val KEY_LAST_TIME = "last_known_time"
    private const val KEY_LAST_SERVER_TIME = "last_server_time"
    /**
     * Token, user ID, email and password are stored through SecurityEncryptionManager. Name,
     * device ID and the two time values are stored as plain values.
     */
    private const val KEY_DEVICE_ID = "device_id"
    
    /**
     * Obtiene SharedPreferences
     */
    private fun getPrefs(context: Context): SharedPreferences {
        // The file is looked up by name on each call, with MODE_PRIVATE, so every method here
        // reads and writes the same storage whatever Context it is given.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * Guarda el token, user_id, email y nombre del usuario (cifrados)
     */
    fun saveToken(context: Context, token: String, userId: String, email: String, nombre: String? = null, password: String? = null) {
        // The whole save is inside try/catch and the function returns Unit, so an exception or a
        // failed encryption is only logged and the caller gets no sign that nothing was stored.
        try {
            // Cifrar datos sensibles antes de guardar
            val encryptedToken = SecurityEncryptionManager.encrypt(token)
            val encryptedUserId = SecurityEncryptionManager.encrypt(userId)
            val encryptedEmail = SecurityEncryptionManager.encrypt(email)
            val encryptedPassword = password?.let { SecurityEncryptionManager.encrypt(it) }
            
            // The token, user ID and email are written together or not at all, so a stored session
            // never holds a token without its user ID and email. A password that fails to encrypt
            // does not stop the save; it is skipped, and any password stored earlier stays.
            if (encryptedToken == null || encryptedUserId == null || encryptedEmail == null) {
                Log.e("ApiClient", "Error encrypting sensitive data")
                return
            }
            
            // One editor collects all the puts, so the values reach the file in a single commit.
            val prefs = getPrefs(context)
            val editor = prefs.edit()
            editor.putString(KEY_TOKEN, encryptedToken)
            editor.putString(KEY_USER_ID, encryptedUserId)
            editor.putString(KEY_EMAIL, encryptedEmail)
            if (encryptedPassword != null) {
                editor.putString(KEY_PASSWORD, encryptedPassword)
            }
            // A null nombre leaves any name saved earlier unchanged. Passing a value replaces it.
            if (nombre != null) {
                editor.putString(KEY_NOMBRE, nombre)
            }
            // Usar commit() en lugar de apply() para que se guarde de forma síncrona
            editor.commit()
            // Verificar que se guardó correctamente
            val savedToken = getToken(context)
            // The read-back goes through getToken, so it checks the full encrypt-then-decrypt
            // round trip and not just the write. A mismatch is only logged, and the log says
            // "null" or "distinto" instead of printing the token.
            if (savedToken != token) {
                Log.e("ApiClient", "Token no se guardó correctamente. Token recuperado: ${if (savedToken == null) "null" else "distinto"}")
            } else {
                Log.d("ApiClient", "Token guardado correctamente")
            }
        } catch (e: Exception) {
            Log.e("ApiClient", "Error al guardar token", e)
        }
    }
    
    /**
     * Guarda solo el nombre del usuario
     */
    fun saveNombre(context: Context, nombre: String) {
        val prefs = getPrefs(context)
        // apply() writes in the background, unlike the commit() in saveToken. A read right after
        // this call still sees the new name, because SharedPreferences updates its in-memory copy
        // at once.
        prefs.edit().putString(KEY_NOMBRE, nombre).apply()
    }
    
    /**
     * Obtiene el nombre del usuario
     */
    fun getNombre(context: Context): String? {
        val prefs = getPrefs(context)
        return prefs.getString(KEY_NOMBRE, null)
    }
    
    /**
     * Guarda el tiempo conocido del dispositivo
     */
    fun saveLastKnownTime(context: Context, time: Long) {
        val prefs = getPrefs(context)
        prefs.edit().putLong(KEY_LAST_TIME, time).apply()
    }
    
    /**
     * Obtiene el último tiempo conocido del dispositivo
     */
    fun getLastKnownTime(context: Context): Long {
        val prefs = getPrefs(context)
        // If no time was ever saved, the current clock time is returned, not 0. So the first call
        // matches the device clock.
        return prefs.getLong(KEY_LAST_TIME, System.currentTimeMillis())
    }
    
    /**
     * Guarda el tiempo del servidor
     */
    fun saveLastServerTime(context: Context, time: Long) {
        val prefs = getPrefs(context)
        prefs.edit().putLong(KEY_LAST_SERVER_TIME, time).apply()
    }
    
    /**
     * Obtiene el último tiempo conocido del servidor
     */
    fun getLastServerTime(context: Context): Long? {
        val prefs = getPrefs(context)
        // -1 marks "never saved". The check below treats any value up to 0 as missing, so a stored
        // 0 also comes back as null.
        val time = prefs.getLong(KEY_LAST_SERVER_TIME, -1)
        return if (time > 0) time else null
    }
    
    /**
     * Guarda el device ID
     */
    fun saveDeviceId(context: Context, deviceId: String) {
        val prefs = getPrefs(context)
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply()
    }
    
    /**
     * Obtiene el device ID
     */
    fun getDeviceId(context: Context): String? {
        val prefs = getPrefs(context)
        return prefs.getString(KEY_DEVICE_ID, null)
    }
    
    /**
     * Obtiene el token guardado (descifrado)
     */
    fun getToken(context: Context): String? {
        // Null means either that no token is stored or that it could not be decrypted or read.
        // isLoggedIn depends on this, so a token that can't be decrypted counts as logged out.
        try {
            val prefs = getPrefs(context)
            val encryptedToken = prefs.getString(KEY_TOKEN, null)
            if (encryptedToken == null) {
                return null
            }
            val decrypted = SecurityEncryptionManager.decrypt(encryptedToken)
            if (decrypted == null) {
                Log.e("ApiClient", "Error al descifrar token")
            }
            return decrypted
        } catch (e: Exception) {
            Log.e("ApiClient", "Error al obtener token", e)
            return null
        }
    }
    
    /**
     * Obtiene el user_id guardado (descifrado)
     */
    fun getUserId(context: Context): String? {
        // Unlike getToken, this has no try/catch, so any exception thrown by decrypt reaches the
        // caller. A null stored value returns null without calling decrypt.
        val prefs = getPrefs(context)
        val encrypted = prefs.getString(KEY_USER_ID, null)
        return encrypted?.let { SecurityEncryptionManager.decrypt(it) }
    }
    
    /**
     * Obtiene el email guardado (descifrado)
     */
    fun getEmail(context: Context): String? {
        val prefs = getPrefs(context)
        val encrypted = prefs.getString(KEY_EMAIL, null)
        return encrypted?.let { SecurityEncryptionManager.decrypt(it) }
    }
    
    /**
     * Obtiene la contraseña guardada (descifrada)
     */
    fun getSavedPassword(context: Context): String? {
        val prefs = getPrefs(context)
        val encrypted = prefs.getString(KEY_PASSWORD, null)
        return encrypted?.let { SecurityEncryptionManager.decrypt(it) }
    }
    
    /**
     * Verifica si el usuario está logueado
     */
    fun isLoggedIn(context: Context): Boolean {
        // This is a local check only: a token is stored and it decrypts. Whether the server still
        // accepts the token is checked separately, through verificarUsuario.
        return getToken(context) != null
    }
    
    /**
     * Cierra sesión (limpia token y datos de usuario, y la clave de cifrado)
     */
    fun logout(context: Context) {
        // This overload only clears local state and makes no network call. The suspend
        // logout(token) only calls the server. Signing out on both sides needs both calls.
        val prefs = getPrefs(context)
        prefs.edit().clear().apply()
        // Limpiar la clave de cifrado también
        SecurityEncryptionManager.clearKey()
    }
    
    /**
     * Hace una petición HTTP POST sin autenticación
     */
    private suspend fun postRequest(endpoint: String, data: Map<String, String>): ApiResponse = withContext(Dispatchers.IO) {
        try {
            val url = URL("$BASE_URL$endpoint")
            val connection = url.openConnection() as HttpURLConnection
            
            // Connecting and reading each get up to 15 seconds. When either runs out, the
            // SocketTimeoutException handler below sends back its own message.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "application/json")
            connection.doOutput = true
            
            // Convertir datos a JSON
            val json = JSONObject()
            // Every value is put as a JSON string, so numbers or flags in data go to the server
            // quoted.
            for ((key, value) in data) {
                json.put(key, value)
            }
            
            // Enviar datos
            OutputStreamWriter(connection.outputStream, StandardCharsets.UTF_8).use { writer ->
                writer.write(json.toString())
                writer.flush()
            }
            
            // Leer respuesta
            val responseCode = connection.responseCode
            // Only status 200 counts as success. Any other code, including other 2xx codes, takes
            // the error branch. It falls back to "Error HTTP <code>" when the connection offers no
            // error stream.
            val responseText = if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(connection.inputStream, StandardCharsets.UTF_8)).use { reader ->
                    reader.readText()
                }
            } else {
                // Si hay error, intentar leer el mensaje de error
                val errorText = connection.errorStream?.let { errorStream ->
                    BufferedReader(InputStreamReader(errorStream, StandardCharsets.UTF_8)).use { reader ->
                        reader.readText()
                    }
                } ?: "Error HTTP $responseCode"
                errorText
            }
            
            // The body has been read in full before this point, so disconnecting does not lose any
            // of the response.
            connection.disconnect()
            
            // Parsear respuesta JSON si es posible
            val responseData = try {
                // An empty body gives null responseData. A body that is not JSON is wrapped, so
                // callers still get an object. For example, a 500 with body "fatal" gives
                // success=false, error="fatal" and responseData
                // {"error":"fatal","raw_response":"fatal"}. A JSON error body is parsed as usual,
                // and the same raw text goes into error.
                if (responseText.isNotEmpty()) JSONObject(responseText) else null
            } catch (e: Exception) {
                // Si no es JSON válido, crear objeto con el texto
                JSONObject().apply {
                    put("error", responseText)
                    put("raw_response", responseText)
                }
            }
            
            // success and error are based only on the status code, so a 200 whose JSON reports a
            // failure still arrives with success=true. The caller has to read responseData to
            // notice it.
            ApiResponse(
                success = responseCode == HttpURLConnection.HTTP_OK,
                responseData = responseData,
                error = if (responseCode == HttpURLConnection.HTTP_OK) null else responseText
            )
        } catch (e: SocketTimeoutException) {
            // The two network-specific catches come before the general Exception catch, so
            // timeouts and unknown hosts get their own user-facing messages.
            ApiResponse(success = false, error = "Tiempo de espera agotado. Verifica tu conexión a internet.")
        } catch (e: UnknownHostException) {
            ApiResponse(success = false, error = "No se pudo conectar al servidor. Verifica tu conexión a internet.")
        } catch (e: Exception) {
            // If the exception has no message, its class name is used instead. For example, "Error
            // de conexión: IOException".
            ApiResponse(success = false, error = e.message ?: "Error de conexión: ${e.javaClass.simpleName}")
        }
    }
    
    /**
     * Hace una petición HTTP POST con autenticación
     */
    private suspend fun authenticatedRequest(
        endpoint: String,
        method: String = "POST",
        token: String,
        additionalData: Map<String, String> = emptyMap()
    ): ApiResponse = withContext(Dispatchers.IO) {
        // The token is sent twice: in the Authorization Bearer header, and for POST also as the
        // "token" field of the JSON body.
        try {
            val url = URL("$BASE_URL$endpoint")
            val connection = url.openConnection() as HttpURLConnection
            
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.requestMethod = method
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("Authorization", "Bearer $token")
            
            // Only POST sends a body. For any other method, additionalData is ignored and no
            // output stream is opened.
            if (method == "POST") {
                connection.doOutput = true
                
                // Convertir datos a JSON
                val json = JSONObject()
                // The token is put first, so an additionalData entry keyed "token" would replace
                // it in the body. The Authorization header is not affected.
                json.put("token", token)
                for ((key, value) in additionalData) {
                    json.put(key, value)
                }
                
                // Enviar datos
                OutputStreamWriter(connection.outputStream, StandardCharsets.UTF_8).use { writer ->
                    writer.write(json.toString())
                    writer.flush()
                }
            }
            
            // Leer respuesta
            val responseCode = connection.responseCode
            val responseText = if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(connection.inputStream, StandardCharsets.UTF_8)).use { reader ->
                    reader.readText()
                }
            } else {
                // Si hay error, intentar leer el mensaje de error
                val errorText = connection.errorStream?.let { errorStream ->
                    BufferedReader(InputStreamReader(errorStream, StandardCharsets.UTF_8)).use { reader ->
                        reader.readText()
                    }
                } ?: "Error HTTP $responseCode"
                errorText
            }
            
            connection.disconnect()
            
            // Parsear respuesta JSON si es posible
            val responseData = try {
                // The parsing works as in postRequest: an empty body gives null, and non-JSON text
                // is wrapped under both "error" and "raw_response".
                if (responseText.isNotEmpty()) JSONObject(responseText) else null
            } catch (e: Exception) {
                // Si no es JSON válido, crear objeto con el texto
                JSONObject().apply {
                    put("error", responseText)
                    put("raw_response", responseText)
                }
            }
            
            ApiResponse(
                success = responseCode == HttpURLConnection.HTTP_OK,
                responseData = responseData,
                error = if (responseCode == HttpURLConnection.HTTP_OK) null else responseText
            )
        } catch (e: SocketTimeoutException) {
            ApiResponse(success = false, error = "Tiempo de espera agotado. Verifica tu conexión a internet.")
        } catch (e: UnknownHostException) {
            ApiResponse(success = false, error = "No se pudo conectar al servidor. Verifica tu conexión a internet.")
        } catch (e: Exception) {
            ApiResponse(success = false, error = e.message ?: "Error de conexión: ${e.javaClass.simpleName}")
        }
    }
    
    /**
     * Login de usuario
     * @param email Email del usuario
     * @param password Contraseña del usuario
     * @param deviceId ID del dispositivo (opcional)
     * @param activationCode Código de activación (opcional)
     */
    suspend fun login(
        email: String, 
        password: String, 
        deviceId: String? = null,
        activationCode: String? = null
    ): ApiResponse {
        // The map is mutable so the optional fields below can be added only when they are present.
        // A missing field is left out, never sent as null.
        val data = mutableMapOf<String, String>(
            "email" to email,
            "password" to password
        )
        if (deviceId != null) {
            data["device_id"] = deviceId
        }
        // Incluir código de activación si se proporciona
        if (activationCode != null && activationCode.isNotEmpty()) {
            // Normalizar el código (mayúsculas, sin espacios al inicio ni al final)
            val codigoLimpio = activationCode.uppercase().trim()
            // The code is uppercased and then trimmed. For example, " ab12x " becomes "AB12X".
            data["activation_code"] = codigoLimpio
            // Only the length of the code is logged, never the code itself.
            android.util.Log.d("ApiClient", "Enviando código de activación (${codigoLimpio.length} caracteres)")
        } else {
            // Both a null and an empty activation code end up here, and the request still goes out
            // without the field.
            android.util.Log.w("ApiClient", "No se proporcionó código de activación")
        }
        // Login goes through the request path without a token, because no token exists until the
        // server returns one.
        return postRequest("login_app.php", data)
    }
    
    /**
     * Verifica si el usuario está activo
     */
    suspend fun verificarUsuario(token: String, deviceId: String? = null): ApiResponse {
        // device_id is added only when it is not null, so the body may hold nothing but the token.
        val additionalData = mutableMapOf<String, String>()
        if (deviceId != null) {
            additionalData["device_id"] = deviceId
        }
        return authenticatedRequest("verificar_usuario.php", "POST", token, additionalData)
    }
    
    /**
     * Obtiene el tiempo actual del servidor
     */
    suspend fun obtenerTiempoServidor(): ApiResponse = withContext(Dispatchers.IO) {
        // This GET has its own flow: 10-second timeouts, no Content-Type, no token and no body.
        try {
            val url = URL("${BASE_URL}obtener_tiempo_servidor.php")
            val connection = url.openConnection() as HttpURLConnection
            
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.requestMethod = "GET"
            connection.setRequestProperty("Accept", "application/json")
            
            val responseCode = connection.responseCode
            val responseText = if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(connection.inputStream, StandardCharsets.UTF_8)).use { reader ->
                    reader.readText()
                }
            } else {
                // Si hay error, intentar leer el mensaje de error
                val errorText = connection.errorStream?.let { errorStream ->
                    BufferedReader(InputStreamReader(errorStream, StandardCharsets.UTF_8)).use { reader ->
                        reader.readText()
                    }
                } ?: "Error HTTP $responseCode"
                errorText
            }
            
            connection.disconnect()
            
            // Parsear respuesta JSON si es posible
            val responseData = try {
                // Unlike the other two requests, text that is not JSON is wrapped only under
                // "error", with no "raw_response" key.
                if (responseText.isNotEmpty()) JSONObject(responseText) else null
            } catch (e: Exception) {
                // Si no es JSON válido, crear objeto con el texto
                JSONObject().apply {
                    put("error", responseText)
                }
            }
            
            ApiResponse(
                success = responseCode == HttpURLConnection.HTTP_OK,
                responseData = responseData,
                error = if (responseCode == HttpURLConnection.HTTP_OK) null else responseText
            )
        } catch (e: Exception) {
            // Every exception, timeouts and unknown hosts included, ends here with the exception's
            // message or the generic "Error de conexión".
            ApiResponse(success = false, error = e.message ?: "Error de conexión")
        }
    }
    
    /**
     * Obtiene datos del usuario
     */
    suspend fun obtenerDatosUsuario(token: String): ApiResponse {
        // No additional data is sent, so the JSON body holds only the token field.
        return authenticatedRequest("obtener_datos_usuario.php", "POST", token)
    }
    
    /**
     * Cierra sesión del usuario
     */
    suspend fun logout(token: String): ApiResponse {
        // This only tells the server. It does not touch stored preferences, which logout(context)
        // clears.
        return authenticatedRequest("logout_app.php", "POST", token)
    }
}

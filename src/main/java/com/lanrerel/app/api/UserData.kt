/*
 * Describes a user account and builds one from a JSON response whose fields sit under a nested
 * "user" object.
 */
package com.lanrerel.app.api

import org.json.JSONObject

data class UserData(
    val id: String,
    val email: String,
    val nombre: String,
    val dias_restantes: Int,
    val expiration_date: String?,
    val status: String,
    val is_active: Boolean,
    val is_expired: Boolean,
    val can_use_app: Boolean
) {
    companion object {
        /**
         * Throws JSONException if "user", "id", "email" or "dias_restantes" is missing or not
         * convertible; other fields fall back to defaults, e.g. a response without "status" yields
         * "active". expiration_date is null when the key is absent or JSON null.
         */
        fun fromJson(json: JSONObject): UserData {
            val user = json.getJSONObject("user")
            return UserData(
                id = user.getString("id"),
                email = user.getString("email"),
                nombre = user.optString("nombre", ""),
                dias_restantes = user.getInt("dias_restantes"),
                expiration_date = if (user.isNull("expiration_date")) null else user.optString("expiration_date"),
                status = user.optString("status", "active"),
                is_active = user.optBoolean("is_active", true),
                is_expired = user.optBoolean("is_expired", false),
                can_use_app = user.optBoolean("can_use_app", true)
            )
        }
    }
}

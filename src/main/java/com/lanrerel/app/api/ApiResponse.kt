/*
 * Holds the outcome of an API call: a success flag, optional JSON payload and optional error text.
 */
package com.lanrerel.app.api

import org.json.JSONObject

data class ApiResponse(
    val success: Boolean,
    val responseData: JSONObject? = null,
    val error: String? = null
)

/*
 * Pairs a date string with a Double total as an immutable value, compared by content through the
 * data class's generated equals.
 */
package com.lanrerel.app

data class DailyTotalItem(
    val date: String,
    val total: Double
)

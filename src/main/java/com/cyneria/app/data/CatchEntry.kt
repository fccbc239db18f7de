/*
 * Models one logged catch as an immutable record with metric measurements, optional coordinates
 * and free-text fields, plus helpers that format its epoch-millis timestamp for display and for
 * month grouping.
 */
package com.cyneria.app.data

import java.text.SimpleDateFormat
import java.util.Locale

// ====================================================================
//  DATA LAYER
// ====================================================================

/** One logged catch. */
data class CatchEntry(
    val id: Long = 0,
    val dateTime: Long,                 // epoch millis
    val species: String,
    val weightKg: Double = 0.0,
    val lengthCm: Double = 0.0,
    val spotName: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val weatherNote: String = "",
    val bait: String = "",
    val notes: String = "",
    val photoFile: String = "",
) {
    /**
     * True only when both coordinates are set; a catch with just one of them counts as having
     * none.
     */
    val hasCoords: Boolean get() = latitude != null && longitude != null

    /**
     * Each formatter is built per call and uses the device's default time zone with US month and
     * day names.
     */
    fun dateText(): String = SimpleDateFormat("EEE, MMM d, yyyy · HH:mm", Locale.US).format(dateTime)
    /**
     * Zero-padded year-month, so these keys sort chronologically as plain strings.
     */
    fun monthKey(): String = SimpleDateFormat("yyyy-MM", Locale.US).format(dateTime)
    fun monthLabel(): String = SimpleDateFormat("MMMM yyyy", Locale.US).format(dateTime)
}

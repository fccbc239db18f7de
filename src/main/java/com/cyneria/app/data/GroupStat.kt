/*
 * Holds one group's catch count plus total and heaviest weight in kilograms.
 */
package com.cyneria.app.data

data class GroupStat(val label: String, val count: Int, val totalWeightKg: Double, val maxWeightKg: Double)

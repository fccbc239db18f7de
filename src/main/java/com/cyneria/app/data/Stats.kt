package com.cyneria.app.data

/** Aggregated catch numbers. */
data class Stats(
    val totalCatches: Int,
    val totalWeightKg: Double,
    val speciesCount: Int,
    val spotCount: Int,
    val biggest: CatchEntry?,
    val bySpot: List<GroupStat>,
    val bySpecies: List<GroupStat>,
    val byMonth: List<GroupStat>,
)

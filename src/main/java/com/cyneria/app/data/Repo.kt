/*
 * Stores catch records in the SQLite table "catches" through DbHelper and keeps their photos as
 * files in the app's private "photos" directory. save and getCatches convert between CatchEntry
 * and table rows with toRow and read. delete and deleteAll remove rows along with the matching
 * photo files. knownSpots, knownSpecies and stats each reread the whole table through getCatches
 * and aggregate it in memory.
 */
package com.cyneria.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import java.io.File

/** Plain data access for catches. Holds the SQLite helper. */
class Repo(context: Context) {
    private val appContext = context.applicationContext
    private val helper = DbHelper(appContext)
    /**
     * A getter, so every access asks the helper for the database rather than holding one
     * reference.
     */
    private val db get() = helper.writableDatabase

    /**
     * mkdirs runs on every access, so the directory exists again even after something removes it.
     */
    private val photosDir: File
        get() = File(appContext.filesDir, "photos").apply { mkdirs() }

    /**
     * Only builds the path; the file may not exist.
     */
    fun photoFile(name: String): File = File(photosDir, name)

    /** Copy the picked gallery photo into our private storage; returns the file name, or "" on failure. */
    fun importPhoto(uri: Uri): String {
        return try {
            // The name comes from the clock, so two imports in the same millisecond get the same
            // name and the second overwrites the first.
            val name = "catch_${System.currentTimeMillis()}.jpg"
            val out = File(photosDir, name)
            // A null stream from the resolver makes the method return "" instead of a name.
            appContext.contentResolver.openInputStream(uri)?.use { input ->
                out.outputStream().use { input.copyTo(it) }
            } ?: return ""
            name
        } catch (e: Exception) {
            ""
        }
    }

    private fun CatchEntry.toRow() = content {
        it.put("date_time", dateTime)
        it.put("species", species)
        it.put("weight_kg", weightKg)
        it.put("length_cm", lengthCm)
        it.put("spot_name", spotName)
        // Missing coordinates are stored as SQL NULL, which read turns back into null.
        if (latitude != null) it.put("latitude", latitude) else it.putNull("latitude")
        if (longitude != null) it.put("longitude", longitude) else it.putNull("longitude")
        it.put("weather_note", weatherNote)
        it.put("bait", bait)
        it.put("notes", notes)
        it.put("photo_file", photoFile)
    }

    private fun content(fill: (ContentValues) -> Unit) = ContentValues().also(fill)

    /**
     * Throws if the column is absent, so a schema mismatch fails loudly instead of reading index
     * -1.
     */
    private fun Cursor.col(name: String) = getColumnIndexOrThrow(name)
    /**
     * NULL text columns become "" so callers never see null strings.
     */
    private fun Cursor.read(): CatchEntry = CatchEntry(
        id = getLong(col("id")),
        dateTime = getLong(col("date_time")),
        species = getString(col("species")) ?: "",
        weightKg = getDouble(col("weight_kg")),
        lengthCm = getDouble(col("length_cm")),
        spotName = getString(col("spot_name")) ?: "",
        latitude = if (isNull(col("latitude"))) null else getDouble(col("latitude")),
        longitude = if (isNull(col("longitude"))) null else getDouble(col("longitude")),
        weatherNote = getString(col("weather_note")) ?: "",
        bait = getString(col("bait")) ?: "",
        notes = getString(col("notes")) ?: "",
        photoFile = getString(col("photo_file")) ?: ""
    )

    fun getCatches(): List<CatchEntry> {
        val list = mutableListOf<CatchEntry>()
        // Newest first; id breaks ties between entries with the same dateTime.
        db.query("catches", null, null, null, null, null, "date_time DESC, id DESC").use { c ->
            while (c.moveToNext()) list.add(c.read())
        }
        return list
    }

    fun getCatch(id: Long): CatchEntry? {
        // Returning inside use still closes the cursor.
        db.query("catches", null, "id=?", arrayOf(id.toString()), null, null, null).use { c ->
            return if (c.moveToFirst()) c.read() else null
        }
    }

    fun save(entry: CatchEntry): Long {
        val values = entry.toRow()
        // An id of 0 marks an entry that has never been saved; insert returns the new row id.
        return if (entry.id == 0L) {
            db.insert("catches", null, values)
        } else {
            // The count of updated rows is ignored, so the caller gets entry.id back even if no
            // row matched.
            db.update("catches", values, "id=?", arrayOf(entry.id.toString()))
            entry.id
        }
    }

    fun delete(id: Long) {
        // also remove its photo
        val old = getCatch(id)
        db.delete("catches", "id=?", arrayOf(id.toString()))
        if (old != null && old.photoFile.isNotBlank()) photoFile(old.photoFile).delete()
    }

    fun deleteAll() {
        db.delete("catches", null, null)
        // Removes every file in the directory, not just the ones rows refer to.
        photosDir.listFiles()?.forEach { it.delete() }
    }

    /** Distinct spot names already logged, sorted. */
    fun knownSpots(): List<String> =
        getCatches().map { it.spotName }.filter { it.isNotBlank() }.distinct().sorted()

    fun knownSpecies(): List<String> =
        getCatches().map { it.species }.filter { it.isNotBlank() }.distinct().sorted()

    /**
     * Blank species count toward speciesCount, but blank spots don't count toward spotCount. For
     * example, two entries with a blank spot weighing 1.5 and 2.0 become bySpot entry ("Unnamed
     * spot", 2, 3.5, 2.0).
     */
    fun stats(): Stats {
        val all = getCatches()
        return Stats(
            totalCatches = all.size,
            totalWeightKg = all.sumOf { it.weightKg },
            speciesCount = all.map { it.species }.distinct().size,
            spotCount = all.map { it.spotName }.filter { it.isNotBlank() }.distinct().size,
            biggest = all.maxByOrNull { it.weightKg },
            bySpot = groupStats(all, { it.spotName.ifBlank { "Unnamed spot" } }, { it })
                .sortedWith(compareByDescending<GroupStat> { it.count }.thenByDescending { it.totalWeightKg }),
            bySpecies = groupStats(all, { it.species }, { it })
                .sortedWith(compareByDescending<GroupStat> { it.count }.thenByDescending { it.totalWeightKg }),
            byMonth = all.groupBy { it.monthKey() }
                .entries.sortedByDescending { it.key }
                .map { (_, list) ->
                    val label = list.first().monthLabel()
                    // groupBy never yields an empty list, so the 0.0 fallback is not reached here.
                    GroupStat(label, list.size, list.sumOf { it.weightKg }, list.maxOfOrNull { it.weightKg } ?: 0.0)
                }
        )
    }

    /**
     * Both callers pass identity as label, so each group's key is its label.
     */
    private fun groupStats(
        all: List<CatchEntry>,
        key: (CatchEntry) -> String,
        label: (String) -> String
    ): List<GroupStat> = all.groupBy(key).map { (k, list) ->
        GroupStat(label(k), list.size, list.sumOf { it.weightKg }, list.maxOfOrNull { it.weightKg } ?: 0.0)
    }
}

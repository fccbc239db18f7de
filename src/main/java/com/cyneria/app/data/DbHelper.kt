/*
 * Creates the local SQLite database at schema version 1 with a single catches table whose
 * snake_case columns mirror the CatchEntry fields.
 */
package com.cyneria.app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Raw SQLite access. Single table of catches. */
class DbHelper(context: Context) : SQLiteOpenHelper(context, "cyneria.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // Only date_time and species are NOT NULL, so every other column may read back as null.
        db.execSQL(
            """CREATE TABLE catches(
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                date_time INTEGER NOT NULL,
                species TEXT NOT NULL,
                weight_kg REAL, length_cm REAL,
                spot_name TEXT,
                latitude REAL, longitude REAL,
                weather_note TEXT, bait TEXT, notes TEXT,
                photo_file TEXT)"""
        )
    }

    /**
     * Left empty, so raising the version number keeps the existing table unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

package com.cyneria.app

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cyneria.app.data.CatchEntry
import com.cyneria.app.data.Repo
import com.cyneria.app.data.Stats

// ===============================================================
//  UI state — an observable store the whole app reads from.
//  `reload()` re-pulls the catches and stats from the repository.
// ===============================================================

class AppState(val repo: Repo) {
    /**
     * Only reload() assigns these, so the UI sees repository data as of its latest call; callers
     * must invoke reload() after each write to see it.
     */
    var catches by mutableStateOf<List<CatchEntry>>(emptyList()); private set
    var stats by mutableStateOf<Stats?>(null); private set
    /**
     * Lets observers react to a reload even when the new lists compare equal to the old ones.
     */
    var tick by mutableStateOf(0); private set   // bumped on every reload

    fun reload() {
        catches = repo.getCatches()
        stats = repo.stats()
        tick++
    }

    /** Deletes every catch and photo, then tells the user. */
    fun wipeAll(context: Context) {
        repo.deleteAll()
        reload()
        context.toast("All catches deleted")
    }
}

package com.cyneria.app

/** Every screen the app can show. */
sealed interface Screen {
    data object Catches : Screen
    data object StatsScr : Screen
    data object SettingsScr : Screen
    /**
     * Detail and edit screens carry only the catch id, so the entry is looked up again when shown.
     */
    data class CatchDetail(val id: Long) : Screen
    data class CatchEdit(val id: Long) : Screen
    data object CatchNew : Screen
}

package com.selvedor.app.ui.home

/**
 * A suggested tracker, with its title and a detail line.
 */
data class TrackerSuggestion(
    val id: String,
    val title: String,
    val detail: String,
)

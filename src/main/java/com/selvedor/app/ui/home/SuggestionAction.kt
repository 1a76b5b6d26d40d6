package com.selvedor.app.ui.home

/**
 * Operator disposition on a tracker suggestion.
 */
enum class SuggestionAction { Escribir, Ver, Ignorar }

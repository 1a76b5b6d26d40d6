package com.selvedor.app.ui.home

/**
 * Operator disposition on a tracker suggestion.
 */
internal enum class SuggestionAction { Escribir, Ver, Ignorar }

package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/** Opens the rename dialog prefilled with [p]'s current name. */
private fun beginRenameSeedProfile(
    p: SeedProfileDto,
    renaming: MutableState<SeedProfileDto?>,
    renameTo: MutableState<TextFieldValue>,
    problem: MutableState<String>,
    note: MutableState<String>,
) = {
    renaming.value = p
    renameTo.value = TextFieldValue(p.name)
    problem.value = ""
    note.value = ""
}

package com.selvedor.app.ui.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.selvedor.app.data.SkuDto
import com.selvedor.app.data.TeamDto

// State accessors used by the founder demo switches.
private fun readSwitchA(state: MutableState<Boolean>): Boolean = state.value

/**
 * Assigning MutableState.value notifies Compose, so any composable that read this state
 * recomposes; writing an equal Boolean triggers no recomposition.
 */
internal fun writeSwitchA(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSwitchB(state: MutableState<Boolean>): Boolean = state.value

internal fun writeSwitchB(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSwitchC(state: MutableState<Boolean>): Boolean = state.value

internal fun writeSwitchC(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * LENGTH_SHORT keeps the message brief; the toast is shown immediately and needs a Context able to
 * display UI.
 */
internal fun showFounderDemoToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * The whole list is replaced rather than mutated, since in-place changes to a List held in
 * MutableState would not trigger recomposition.
 */
private fun setTeamList(state: MutableState<List<TeamDto>>, list: List<TeamDto>) {
    state.value = list
}

internal fun setTeamFieldA(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setTeamFieldB(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setCatalogSkus(state: MutableState<List<SkuDto>>, list: List<SkuDto>) {
    state.value = list
}

private fun setCompanyFieldA(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setCompanyFieldB(state: MutableState<String>, value: String) {
    state.value = value
}

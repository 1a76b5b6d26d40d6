/*
 * Starts one team switch at a time: marks the slug as switching, activates it through the
 * repository, stores the returned active value, then clears the pending mark.
 */
package com.selvedor.app.ui.settings

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.TeamDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Switches to the tapped team unless it is already active or another switch is still running.
internal class TeamSwitchAction(
  private val isActive: Boolean,
  private val team: TeamDto,
  private val scope: CoroutineScope,
  private val switchingState: MutableState<String?>,
  private val repo: RocotoRepository,
  private val activeState: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    if (!isActive && switchingState.value == null) {
      switchingState.value = team.slug
      scope.launch {
        runCatching { repo.setActiveTeam(team.slug) }
          .onSuccess { active -> activeState.value = active.active }
        // Runs after success or failure, because runCatching absorbs errors; a failed switch
        // leaves activeState unchanged.
        switchingState.value = null
      }
    }
  }
}

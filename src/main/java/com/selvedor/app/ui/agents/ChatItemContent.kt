/*
 * Renders one chat turn of a lazy list by index: user turns become a UserBubble, and every other
 * role becomes an AssistantBubble whose chip taps go to onChip. The constructor holds the state,
 * scope, repository and strings that onChip needs, and each tap passes them through unchanged
 * along with the tapped chip.
 */
package com.selvedor.app.ui.agents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.Haptics
import kotlinx.coroutines.CoroutineScope

internal class ChatItemContent(
    private val items: List<ChatTurn>,
    private val haptics: Haptics,
    private val turns: SnapshotStateList<ChatTurn>,
    private val sBuilding: String,
    private val scope: CoroutineScope,
    private val building: MutableState<Boolean>,
    private val sBuilt: String,
    private val sBuildFailed: String,
    private val buildSteps: List<String>,
    private val buildLabel: MutableState<String>,
    private val repo: RocotoRepository,
    private val agent: String,
    private val sActionFailed: String,
    private val toast: MutableState<String>,
) {
    /**
     * The LazyItemScope parameter shadows the scope field, so the chip lambda uses this.scope to
     * reach the CoroutineScope.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws IndexOutOfBoundsException.
        val t = items[index]
        // Only the exact string "user" matches; any other role renders as an assistant bubble.
        if (t.role == "user") {
            UserBubble(t.text)
        } else {
            AssistantBubble(
                text = t.text,
                chips = t.chips,
                html = t.widgetHtml,
                applied = t.applied,
                onChip = { chip ->
                    onChip(
                        haptics = haptics,
                        turns = turns,
                        sBuilding = sBuilding,
                        scope = this.scope,
                        building = building,
                        sBuilt = sBuilt,
                        sBuildFailed = sBuildFailed,
                        buildSteps = buildSteps,
                        buildLabel = buildLabel,
                        repo = repo,
                        agent = agent,
                        sActionFailed = sActionFailed,
                        toast = toast,
                        chip = chip,
                    )
                },
            )
        }
    }
}

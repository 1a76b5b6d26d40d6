/*
 * Lays out the dispatch settings column in Compose, reading shared MutableState holders and
 * passing them to action objects that make the edits. Each child re-reads the settings through
 * currentSettings, so a mode change recomposes the column and switches the inset panel shown. The
 * send button and its result note are driven by the sending, sendNote and sendOk holders.
 */
package com.selvedor.app.ui.agents

import android.content.res.Resources
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.selvedor.app.R
import com.selvedor.app.data.DispatchSettingsDto
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState holders are shared by reference with the handlers built in invoke. A handler's
 * write to settings, sending, sendNote or sendOk therefore recomposes this column.
 */
internal class AgentSettingsColumnContent(private val tokens: RocotoTokens, private val settings: MutableState<DispatchSettingsDto?>, private val haptics: Haptics, private val scope: CoroutineScope, private val sending: MutableState<Boolean>, private val sendNote: MutableState<String?>, private val sendOk: MutableState<Boolean?>, private val resources: Resources) {
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        Column(verticalArrangement = Arrangement.spacedBy(tokens.space.md)) {
            // The mode string chosen here selects the inset panel below. ModeChangeAction receives
            // haptics, settings and scope, so a mode pick is written back into the shared
            // settings.
            CadenceDropdown(mode = currentSettings(settings).mode, onChange = ModeChangeAction(haptics, settings, scope))
            // This panel shows only when mode is exactly "every_n", and the next one only when it
            // is "scheduled". For example, switching from "every_n" to "scheduled" collapses this
            // panel and expands the schedule panel. Any other mode shows neither. The panel is
            // given this block's AnimatedVisibilityScope, so its content animates with the expand
            // and fade.
            AnimatedVisibility(visible = currentSettings(settings).mode == "every_n", enter = fadeIn(initialAlpha = 0.0f) + expandVertically(), exit = fadeOut(targetAlpha = 0.0f) + shrinkVertically()) { InsetBatchSizeContent(settings = settings, scope = scope)(this) }
            AnimatedVisibility(visible = currentSettings(settings).mode == "scheduled", enter = fadeIn(initialAlpha = 0.0f) + expandVertically(), exit = fadeOut(targetAlpha = 0.0f) + shrinkVertically()) { InsetScheduleContent(settings = settings, scope = scope)(this) }
            ExportColumnsEditor(columns = currentSettings(settings).default_columns, onChange = ExcelColumnsChangeAction(haptics, settings, scope))
            // Edits to the recipient email go through SheetNameChangeAction, which holds settings
            // and scope. KeyboardType.Email only picks the soft keyboard layout.
            LabeledField(label = stringResource(id = R.string.ag_send_to), value = currentSettings(settings).recipient_email, onValue = SheetNameChangeAction(settings, scope), hint = stringResource(id = R.string.ag_send_to_hint), keyboard = KeyboardType.Email)
            // SendClickHandler gets the same sending, sendNote and sendOk holders that set this
            // button's state and the note panel below. It also receives settings, resources, scope
            // and haptics.
            SendNowButton(sending = sending.value, onClick = SendClickHandler(sending, sendNote, sendOk, settings, resources, scope, haptics))
            // The note panel stays visible while sendNote is non-null. Setting it back to null
            // collapses the panel with the shrink and fade exit.
            AnimatedVisibility(visible = sendNote.value != null, enter = fadeIn(initialAlpha = 0.0f) + expandVertically(), exit = fadeOut(targetAlpha = 0.0f) + shrinkVertically()) { ResultNoteContent(sendNote = sendNote, sendOk = sendOk)(this, currentComposer, 0) }
            Row(modifier = Modifier.padding(top = tokens.space.xxs), verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the caption text beside it already
                // carries the meaning.
                Icon(imageVector = Icons.Rounded.Description, contentDescription = null, tint = tokens.color.faint, modifier = Modifier.size(tokens.icon.sm))
                Spacer(modifier = Modifier.width(tokens.space.sm))
                Text(text = stringResource(id = R.string.ag_xlsx_note), style = RocotoType.caption, color = tokens.color.faint)
            }
        }
    }
}

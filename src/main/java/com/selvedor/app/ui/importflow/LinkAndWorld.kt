/*
 * Compose pieces for the import flow: a row that asks the catalogue intake to email a link, and a
 * card that saves an intake as a named profile and can activate it after a typed confirmation.
 * Each one keeps its own remembered busy, result and problem state. A tap sets busy, then the
 * suspending CatalogueIntake call runs on a coroutine scope tied to the composition, and the
 * outcome is folded back into that state. Failures show the IntakeError's problem message, or a
 * fallback string for any other error. Shared private helpers draw the buttons, a labelled
 * single-line field and the red problem line.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mail
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * True only when AuthClient.lastGate is non-null and its isFounder is true, so a missing gate
 * reads as false. The value is read each time this runs, and nothing is remembered here.
 */
@Composable
internal fun isFounderSession(): Boolean = AuthClient.lastGate?.isFounder == true

/**
 * Tapping the row requests a link once at a time. Below the row it shows either the sent
 * confirmation, or a warning with the raw URL, plus any error.
 */
@Composable
internal fun EmailLinkRow() {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()
    // Resolved here because stringResource is composable and cannot be called inside the
    // coroutine's failure callback.
    val nothing = stringResource(R.string.imp_nothing)
    // While true, the row ignores clicks and its title switches to the sending text.
    val busy = remember { mutableStateOf(false) }
    // Stays null until the first success, and each later success replaces it. A failure does not
    // clear it, so an earlier result can stay on screen above the new problem line.
    val sent = remember { mutableStateOf<IntakeLinkDto?>(null) }
    // An empty string means there is no error, and the problem line is drawn only when this is not
    // blank.
    val problem = remember { mutableStateOf("") }

    Column(verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.surface2)
                .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
                .squishClick(enabled = !busy.value) {
                    // Set before launching so the next recomposition disables the row. Clearing
                    // problem hides the last error while the new request runs.
                    busy.value = true
                    problem.value = ""
                    scope.launch {
                        // Every outcome resets busy. A failure that is not an IntakeError, or one
                        // with no problem message, falls back to the nothing string.
                        runCatching { CatalogueIntake.requestLink() }.fold(
                            onSuccess = {
                                sent.value = it
                                busy.value = false
                                haptics.success()
                            },
                            onFailure = {
                                problem.value = (it as? IntakeError)?.problem?.message ?: nothing
                                busy.value = false
                                haptics.error()
                            },
                        )
                    }
                }
                .padding(t.space.md),
        ) {
            // A decorative circle around the mail icon.
            Box(
                modifier = Modifier
                    .size(t.space.xxl)
                    .clip(CircleShape)
                    .background(t.color.surface),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null because the title text beside the icon already says
                // what the row does.
                Icon(
                    imageVector = Icons.Rounded.Mail,
                    contentDescription = null,
                    tint = t.color.muted,
                    modifier = Modifier.size(t.icon.md),
                )
            }
            Spacer(Modifier.width(t.space.md))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(t.space.xxs),
            ) {
                // The title swaps while a request is in flight, and the caption never changes.
                Text(
                    text = stringResource(if (busy.value) R.string.imp_link_sending else R.string.imp_link_t),
                    color = t.color.fg,
                    style = RocotoType.label,
                )
                Text(
                    text = stringResource(R.string.imp_link_d),
                    color = t.color.muted,
                    style = RocotoType.caption,
                )
            }
        }

        // Copied into a local so the null check smart-casts. A delegated state read cannot be
        // smart-cast.
        val s = sent.value
        if (s != null) {
            // A non-blank aviso replaces the green confirmation with a warning and the link as
            // plain text. Otherwise, correo is formatted into the sent message.
            if (s.aviso.isNotBlank()) {
                ProblemLine(s.aviso)
                Text(s.url, color = t.color.muted, style = RocotoType.caption)
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(t.radius.base))
                        .background(t.color.greenDim)
                        .padding(t.space.md),
                ) {
                    Text(
                        text = stringResource(R.string.imp_link_sent, s.correo),
                        color = t.color.greenText,
                        style = RocotoType.bodySm,
                    )
                }
            }
        }
        if (problem.value.isNotBlank()) ProblemLine(problem.value)
    }
}

/**
 * Saves the intake under a typed name. Saving and activating share one code path, and activating
 * needs a non-blank confirmation.
 */
@Composable
internal fun SaveAsProfileCard(intakeId: String) {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()
    // Resolved during composition for the same reason as in the email row, since the failure
    // callback cannot call stringResource.
    val nothing = stringResource(R.string.imp_nothing)

    val name = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val problem = remember { mutableStateOf("") }
    // Once this is non-blank, the form is replaced by the success box for as long as this state is
    // remembered. Nothing here resets it.
    val done = remember { mutableStateOf("") }

    // The guard repeats the buttons' enabled checks, so a call during a request or with a blank
    // name does nothing.
    fun save(activate: Boolean) {
        if (name.value.isBlank() || busy.value) return
        busy.value = true
        problem.value = ""
        scope.launch {
            // Both fields are trimmed before sending. A plain save also passes whatever is in the
            // confirm field, and that is often empty.
            runCatching {
                CatalogueIntake.saveAsProfile(
                    id = intakeId,
                    name = name.value.trim(),
                    activate = activate,
                    confirm = confirm.value.trim(),
                )
            }.fold(
                onSuccess = {
                    busy.value = false
                    done.value = it.perfil.name.ifBlank { name.value.trim() }
                    confirm.value = ""
                    haptics.success()
                },
                onFailure = {
                    busy.value = false
                    problem.value = (it as? IntakeError)?.problem?.message ?: nothing
                    haptics.error()
                },
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        Text(stringResource(R.string.imp_world_t), color = t.color.fg, style = RocotoType.heading)
        Text(stringResource(R.string.imp_world_d), color = t.color.muted, style = RocotoType.bodySm)

        // Success hides the fields, the buttons and any problem line.
        if (done.value.isNotBlank()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.base))
                    .background(t.color.greenDim)
                    .padding(t.space.md),
            ) {
                Text(
                    text = stringResource(R.string.imp_world_done, done.value),
                    color = t.color.greenText,
                    style = RocotoType.bodySm,
                )
            }
        } else {
            SheetField(stringResource(R.string.imp_world_name), name.value) { name.value = it }

            // A plain save only needs a name.
            QuietButton(
                label = stringResource(R.string.imp_world_save),
                enabled = name.value.isNotBlank() && !busy.value,
                onClick = { save(activate = false) },
            )

            Text(stringResource(R.string.imp_world_warn), color = t.color.muted, style = RocotoType.caption)
            SheetField(stringResource(R.string.imp_world_confirm), confirm.value) { confirm.value = it }

            // Activation also needs confirm. A confirm of only spaces counts as blank, so the
            // button stays disabled.
            LoudButton(
                label = stringResource(R.string.imp_world_activate),
                enabled = name.value.isNotBlank() && confirm.value.isNotBlank() && !busy.value,
                onClick = { save(activate = true) },
            )

            // Shown only inside the form branch, so errors disappear once done is set.
            if (problem.value.isNotBlank()) ProblemLine(problem.value)
        }
    }
}

/** A problem to show, in the caution tone. */
@Composable
internal fun ProblemLine(text: String) {
    val t = tokens()
    // Clip comes before background so the red fill follows the rounded corners. Padding comes
    // after background so the fill covers the padding too.
    Text(
        text,
        color = t.color.redText,
        style = RocotoType.bodySm,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.base))
            .background(t.color.redDim)
            .padding(t.space.md),
    )
}

/**
 * When disabled, only the text turns faint. The fill and border stay the same, and squishClick
 * gets enabled so taps are ignored.
 */
@Composable
private fun QuietButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    val t = tokens()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(t.button.md)
            .clip(RoundedCornerShape(t.radius.pill))
            .background(t.color.surface2)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.pill))
            .squishClick(enabled = enabled) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = if (enabled) t.color.fg else t.color.faint, style = RocotoType.label)
    }
}

/**
 * Draws the saffron fill and onSaffron text only when enabled. Otherwise it falls back to surface2
 * and faint text.
 */
@Composable
private fun LoudButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    val t = tokens()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(t.button.lg)
            .clip(RoundedCornerShape(t.radius.pill))
            .background(if (enabled) t.color.saffron else t.color.surface2)
            .squishClick(enabled = enabled) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = if (enabled) t.color.onSaffron else t.color.faint, style = RocotoType.label)
    }
}

/**
 * A stateless single-line input. The caller owns the value, and every change goes straight to
 * onValue.
 */
@Composable
private fun SheetField(label: String, value: String, onValue: (String) -> Unit) {
    val t = tokens()
    Column(verticalArrangement = Arrangement.spacedBy(t.space.xxs)) {
        Text(label, color = t.color.muted, style = RocotoType.caption)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.base))
                .background(t.color.surface2)
                .padding(horizontal = t.space.md, vertical = t.space.sm),
        ) {
            // singleLine keeps the field one row tall, and the cursor uses the saffron accent.
            BasicTextField(
                value = value,
                onValueChange = onValue,
                singleLine = true,
                textStyle = RocotoType.body.copy(color = t.color.fg),
                cursorBrush = SolidColor(t.color.saffron),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

// ── Previews ────────────────────────────────────────────────────────────────

@Preview
@Composable
private fun EmailLinkRowPreview() {
    // Renders the row in its idle state. No request is made unless it is tapped.
    RocotoTheme { EmailLinkRow() }
}

@Preview
@Composable
private fun SaveAsProfileCardPreview() {
    // Uses a fixed intake id, and nothing is saved until a button is pressed.
    RocotoTheme { SaveAsProfileCard(intakeId = "girasol") }
}

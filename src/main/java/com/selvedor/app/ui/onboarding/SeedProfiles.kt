/*
 * Onboarding UI for managing seed profiles. It reads the profile list once from SeedProfilesApi,
 * draws one row per profile with its action buttons, and sends activate, duplicate, rename and
 * delete through dialogs or straight to the API. Each successful mutation replaces the whole list
 * with the one the API returns, so entries are never patched locally. Busy, problem, note and the
 * pending dialog targets live in remembered state inside SeedProfilesSection. A dialog is drawn
 * after the card whenever its target is non-null. A standalone internal mutate repeats the local
 * step, with that state passed in explicitly.
 */
package com.selvedor.app.ui.onboarding

import android.content.res.Resources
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvedor.app.R
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sección de perfiles semilla: lista los perfiles y permite activar,
 * duplicar, renombrar y borrar.
 *
 * “Activar” pide confirmación con las cuentas del cambio (qué se va, qué
 * queda y qué catálogo se construye); “Borrar” también pide confirmación.
 * Si la lectura falla, la sección no se oculta: el problema se muestra.
 */
@Composable
fun SeedProfilesSection() {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()
    // Resources are captured here because the click callbacks and coroutines below run outside
    // composition, where stringResource cannot be called, so they use rs.getString and
    // rs.getQuantityString instead.
    val rs = LocalContext.current.resources

    // An empty list means either not loaded yet or an empty directory. Together with a blank
    // problem, it makes the section return without drawing anything.
    val profiles = remember { mutableStateOf<List<SeedProfileDto>>(emptyList()) }
    // An empty string means no problem. OnbProblem always receives it, blank or not.
    var problem by remember { mutableStateOf("") }
    // Nota de lo último que se hizo con éxito.
    var note by remember { mutableStateOf("") }
    // While true, every button in every row is disabled and the spinner shows. It is set before
    // the call launches and cleared after either outcome.
    var busy by remember { mutableStateOf(false) }

    // Diálogos pendientes: confirmar activación (con sus cuentas), borrar y
    // renombrar.
    var confirming by remember { mutableStateOf<SeedProfileDto?>(null) }
    // The change counts for the profile in confirming. This stays null until
    // SeedProfilesApi.preview answers, and the dialog meanwhile shows only its base explanation.
    var preview by remember { mutableStateOf<SeedSwitchPreviewDto?>(null) }
    var deleting by remember { mutableStateOf<SeedProfileDto?>(null) }
    // A non-null value opens RenameDialog for that profile. The edited text is held separately in
    // renameTo.
    var renaming by remember { mutableStateOf<SeedProfileDto?>(null) }
    // Kept as a TextFieldValue so the cursor and selection survive recomposition. It is seeded
    // with the profile's current name when the rename dialog opens.
    val renameTo = remember { mutableStateOf(TextFieldValue("")) }

    /** Todo acto del directorio pasa por aquí: busy ON, lista fresca si hubo
     *  suerte, nota de lo que se movió, haptics, y un problema visible con la
     *  causa si no. */
    fun mutate(ok: String, what: suspend () -> SeedProfileListDto) {
        // Old messages are cleared before launching, so a previous note or problem does not linger
        // while the new call runs.
        busy = true
        problem = ""
        note = ""
        scope.launch {
            // runCatching turns any exception from what() into the failure branch. A Refused with
            // a non-blank sentence shows that sentence; anything else, including a Refused whose
            // sentence is only spaces, shows the generic seedp_failed text.
            runCatching { what() }
                .onSuccess { fresh ->
                    profiles.value = fresh.profiles
                    note = ok
                    haptics.success()
                }
                .onFailure { ex ->
                    problem = (ex as? SeedProfilesApi.Refused)?.sentence
                        ?.takeIf { it.isNotBlank() } ?: rs.getString(R.string.seedp_failed)
                    haptics.error()
                }
            // This runs after whichever branch ran, because onSuccess and onFailure execute inline
            // within the same coroutine.
            busy = false
        }
    }

    // Lee el directorio una vez al entrar en la composición.
    LaunchedEffect(Unit) {
        // A read failure uses seedp_read_failed rather than seedp_failed and gives no haptic
        // feedback. The busy flag is not touched here.
        runCatching { SeedProfilesApi.list() }
            .onSuccess { profiles.value = it.profiles; problem = "" }
            .onFailure { ex ->
                problem = (ex as? SeedProfilesApi.Refused)?.sentence
                    ?.takeIf { it.isNotBlank() } ?: rs.getString(R.string.seedp_read_failed)
            }
    }

    // Sin catálogo que mostrar y sin problema que reportar, la sección no
    // estorba. Con error, SÍ se muestra.
    if (profiles.value.isEmpty() && problem.isBlank()) return

    // The first profile flagged active feeds only the hint sentence; null selects
    // seedp_active_none. Rows and badges rely on each profile's own flag.
    val active = profiles.value.firstOrNull { it.active }

    Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
        OnbLabel(stringResource(R.string.seedp_label))
        FounderCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(t.space.lg),
                verticalArrangement = Arrangement.spacedBy(t.space.md),
            ) {
                // The hint and the active-profile sentence are joined with a single space into one
                // paragraph.
                Text(
                    text = stringResource(R.string.seedp_hint) + " " + (
                        active?.let { stringResource(R.string.seedp_active_is, it.name) }
                            ?: stringResource(R.string.seedp_active_none)),
                    style = RocotoType.bodySm,
                    color = t.color.muted,
                )

                // Rows appear in the order the API returned them. Each callback captures its own
                // p.
                profiles.value.forEach { p ->
                    SeedProfileRow(
                        profile = p,
                        busy = busy,
                        onActivate = {
                            scope.launch {
                                // confirming is set before the preview request, so the dialog
                                // opens immediately without counts and fills them in once preview
                                // arrives.
                                confirming = p
                                problem = ""
                                note = ""
                                // If this fails, confirming is cleared and the dialog closes
                                // without setting problem, so the user sees no message.
                                runCatching { SeedProfilesApi.preview(p.id) }
                                    .onSuccess { preview = it }
                                    .onFailure {
                                        // Sin las cuentas no se pide confirmación.
                                        confirming = null
                                    }
                            }
                        },
                        onDuplicate = {
                            mutate(rs.getString(R.string.seedp_done, "")) {
                                // The copy's name is seedp_copy_suffix formatted with the source
                                // name. The success note is seedp_done formatted with an empty
                                // string, because the new name is not known here.
                                SeedProfilesApi.duplicate(p.id, rs.getString(R.string.seedp_copy_suffix, p.name))
                            }
                        },
                        onRename = {
                            renaming = p.also { renameTo.value = TextFieldValue(p.name) }
                            problem = ""
                            note = ""
                        },
                        onDelete = { deleting = p },
                    )
                }

                // Errors from reads, mutations and refused calls all appear here, below the rows.
                OnbProblem(problem)
                if (note.isNotBlank()) {
                    Text(text = note, style = RocotoType.caption, color = t.color.greenText)
                }
                // The spinner is tied to the same flag that disables the row buttons.
                if (busy) OnbSpinner(tint = t.color.muted)
            }
        }
    }

    // Confirmación de activación, con las cuentas del cambio si ya llegaron.
    confirming?.let { target ->
        val pv = preview
        // Cancel and confirm clear both confirming and preview, so a later activation never shows
        // counts left over from an earlier target.
        ConfirmDialog(
            headline = stringResource(R.string.seedp_ask_t, target.name),
            sub = buildString {
                append(stringResource(R.string.seedp_ask_d))
                if (pv != null) {
                    append("\n\n")
                    // goes and stays are maps of per-table row counts, and countSentence collapses
                    // each one into a single pluralised total.
                    append(stringResource(R.string.seedp_ask_goes, countSentence(pv.goes, rs)))
                    append("\n")
                    append(stringResource(R.string.seedp_ask_stays, countSentence(pv.stays, rs)))
                    append("\n")
                    // The target catalogue's business name plus pluralised SKU and contact counts.
                    // The count is passed twice: once to choose the plural form and once as the
                    // format argument.
                    append(stringResource(
                        R.string.seedp_ask_builds, pv.to.business,
                        rs.getQuantityString(R.plurals.seedp_skus, pv.to.skus, pv.to.skus),
                        rs.getQuantityString(R.plurals.seedp_contacts, pv.to.contacts, pv.to.contacts),
                    ))
                }
            },
            confirmLabel = stringResource(R.string.seedp_ask_yes),
            onCancel = { confirming = null; preview = null },
            onConfirm = {
                confirming = null; preview = null
                mutate(rs.getString(R.string.seedp_done, target.name)) {
                    // activate returns the fresh list, which replaces profiles and so moves the
                    // active flag and badge to the target.
                    SeedProfilesApi.activate(target.id)
                }
            },
        )
    }

    // Deletion asks for confirmation. On success the note is just the removed profile's name.
    deleting?.let { target ->
        ConfirmDialog(
            headline = stringResource(R.string.seedp_del_t, target.name),
            sub = stringResource(R.string.seedp_del_d),
            confirmLabel = stringResource(R.string.seedp_del_yes),
            onCancel = { deleting = null },
            onConfirm = {
                deleting = null
                mutate(target.name) { SeedProfilesApi.remove(target.id) }
            },
        )
    }

    // On confirm the typed text is trimmed, for example "  Tienda  " becomes "Tienda". Blank input
    // closes the dialog without calling the API.
    renaming?.let { target ->
        RenameDialog(
            headline = stringResource(R.string.seedp_rename_t),
            value = renameTo.value,
            confirmLabel = stringResource(R.string.seedp_rename_yes),
            onChange = { renameTo.value = it },
            onCancel = { renaming = null },
            onConfirm = {
                val typed = renameTo.value.text.trim()
                renaming = null
                if (typed.isNotBlank()) {
                    // The trimmed name is both what is sent to the API and the success note.
                    mutate(typed) { SeedProfilesApi.rename(target.id, typed) }
                }
            },
        )
    }
}

/**
 * One profile card. A saffron background marks the active profile, and the meta line lists
 * business, SKU and contact counts and origin. Activate appears only on inactive profiles,
 * duplicate on all, rename on editable ones, and delete only on editable inactive ones. Every
 * visible button sits in a Box weighted 1f, so they share the width equally: an active editable
 * profile gets two half-width buttons.
 */
@Composable
private fun SeedProfileRow(
    profile: SeedProfileDto,
    busy: Boolean,
    onActivate: () -> Unit,
    onDuplicate: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
) {
    val t = tokens()
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.base))
            .background(if (profile.active) t.color.saffronDim else t.color.surface2)
            .padding(t.space.md),
        verticalArrangement = Arrangement.spacedBy(t.space.xs),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = profile.name,
                    style = RocotoType.label,
                    color = t.color.fg,
                )
                // Only the exact origin "builtin" selects the built-in label; any other value,
                // including unknown ones, reads as the user's own.
                Text(
                    text = stringResource(
                        R.string.seedp_meta, profile.business,
                        pluralStringResource(R.plurals.seedp_skus, profile.skus, profile.skus),
                        pluralStringResource(R.plurals.seedp_contacts, profile.contacts, profile.contacts),
                        stringResource(
                            if (profile.origin == "builtin") R.string.seedp_origin_builtin
                            else R.string.seedp_origin_own
                        ),
                    ),
                    style = RocotoType.caption,
                    color = t.color.muted,
                )
            }
            // The badge repeats the background cue in text, after a small spacer.
            if (profile.active) {
                Spacer(Modifier.width(t.space.sm))
                Text(
                    text = stringResource(R.string.seedp_badge_active),
                    style = RocotoType.labelSm,
                    color = t.color.muted,
                )
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(t.space.sm),
        ) {
            // An active profile offers no activate button, because it is already active.
            if (!profile.active) {
                Box(Modifier.weight(1f)) {
                    OnbSecondary(
                        stringResource(R.string.seedp_act_activate),
                        enabled = !busy,
                        onClick = onActivate,
                    )
                }
            }
            // Duplicar se ofrece también para el perfil activo.
            Box(Modifier.weight(1f)) {
                OnbSecondary(
                    stringResource(R.string.seedp_act_duplicate),
                    enabled = !busy,
                    onClick = onDuplicate,
                )
            }
            if (profile.editable) {
                Box(Modifier.weight(1f)) {
                    OnbSecondary(
                        stringResource(R.string.seedp_act_rename),
                        enabled = !busy,
                        onClick = onRename,
                    )
                }
            }
            // Deleting the active profile is never offered, even when it is editable.
            if (profile.editable && !profile.active) {
                Box(Modifier.weight(1f)) {
                    OnbSecondary(
                        stringResource(R.string.seedp_act_delete),
                        enabled = !busy,
                        onClick = onDelete,
                    )
                }
            }
        }
    }
}

/** Suma las filas de todas las tablas en una sola cuenta legible. */
private fun countSentence(counts: Map<String, Int>, rs: Resources): String {
    // The counts of all tables are added together, and the total picks the plural form. For
    // example, {sales=3, stock=2} gives 5 rows, and an empty map gives 0.
    val total = counts.values.sum()
    return rs.getQuantityString(R.plurals.seedp_rows, total, total)
}

/** Diálogo de confirmación: titular, explicación y dos botones; cerrarlo cancela. */
@Composable
fun ConfirmDialog(
    headline: String,
    sub: String,
    confirmLabel: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    val t = tokens()
    // Back press or tapping outside calls onCancel, the same as the cancel button. Turning off
    // platform default width lets the panel span the screen, minus the horizontal padding.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The padding before clip is the outer margin; the padding after background is the inner
        // spacing of the panel.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = t.space.xl)
                .clip(RoundedCornerShape(t.radius.sheet))
                .background(t.color.elevated)
                .padding(t.space.xl),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            Text(text = headline, style = RocotoType.title, color = t.color.fg)
            Text(text = sub, style = RocotoType.bodySm, color = t.color.muted)
            Spacer(Modifier.height(t.space.xs))
            Row(horizontalArrangement = Arrangement.spacedBy(t.space.md)) {
                Box(Modifier.weight(1f)) { OnbSecondary(stringResource(R.string.act_cancel), onClick = onCancel) }
                // Cancel sits on the left and confirm on the right, each taking half the row.
                Box(Modifier.weight(1f)) { OnbPrimary(confirmLabel, onClick = onConfirm) }
            }
        }
    }
}

/** El mismo paso que `mutate` dentro de [SeedProfilesSection], con su estado pasado a mano. */
internal fun mutate(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    problem: MutableState<String>,
    note: MutableState<String>,
    haptics: Haptics,
    profiles: MutableState<List<SeedProfileDto>>,
    rs: Resources,
    what: suspend () -> SeedProfileListDto,
    ok: String,
) {
    // The clearing order and the message fallbacks match the local mutate. Because every holder is
    // a MutableState passed in, the caller owns the state and sees the updates.
    busy.value = true
    problem.value = ""
    note.value = ""
    scope.launch {
        runCatching { what() }
            .onSuccess { fresh -> profiles.value = fresh.profiles; note.value = ok; haptics.success() }
            .onFailure { ex ->
                problem.value = (ex as? SeedProfilesApi.Refused)?.sentence
                    ?.takeIf { it.isNotBlank() } ?: rs.getString(R.string.seedp_failed)
                haptics.error()
            }
        // busy is reset after either outcome, so the buttons bound to it become enabled again.
        busy.value = false
    }
}

/** Diálogo con un campo de texto para renombrar un perfil. */
@Composable
private fun RenameDialog(
    headline: String,
    value: TextFieldValue,
    confirmLabel: String,
    onChange: (TextFieldValue) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Same panel layout as ConfirmDialog, with a bordered text field in place of the explanation.
    val t = tokens()
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = t.space.xl)
                .clip(RoundedCornerShape(t.radius.sheet))
                .background(t.color.elevated)
                .padding(t.space.xl),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            Text(text = headline, style = RocotoType.title, color = t.color.fg)
            Box(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.base))
                    .background(t.color.surface2)
                    .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.base))
                    .padding(horizontal = t.space.md, vertical = t.space.sm),
            ) {
                // The field is controlled: it shows only what the caller passes back through
                // onChange, so a caller that ignores onChange leaves the text frozen. singleLine
                // keeps line breaks out of the name.
                BasicTextField(
                    value = value,
                    onValueChange = onChange,
                    singleLine = true,
                    textStyle = RocotoType.label.copy(color = t.color.fg),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Spacer(Modifier.height(t.space.xs))
            Row(
                horizontalArrangement = Arrangement.spacedBy(t.space.md),
            ) {
                Box(Modifier.weight(1f)) {
                    OnbSecondary(
                        stringResource(R.string.act_cancel),
                        onClick = onCancel,
                    )
                }
                Box(Modifier.weight(1f)) {
                    // No check happens here; the caller trims the text and ignores blank input on
                    // confirm.
                    OnbPrimary(confirmLabel, onClick = onConfirm)
                }
            }
        }
    }
}

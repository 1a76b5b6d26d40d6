/*
 * Runs the catalogue import as a small state machine on one stage value. Doors leads to Paste or
 * to the file picker, and either way passes through Working while an intake is opened and read.
 * Success lands on Preview, from which a save moves to Done. All screen state lives in remembered
 * Compose variables. The local functions start, change and commit each launch one call on the
 * composition's coroutine scope and write the answer back into that state. A picked file is read
 * off the main thread by readPicked and size-checked before upload, and row edits happen in a
 * sheet drawn over the current stage.
 */
package com.selvedor.app.ui.importflow

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.UploadFile
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selvedor.app.R
import com.selvedor.app.ui.components.SquishButton
import com.selvedor.app.ui.components.SquishVariant
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Upload ceiling for a picked file: 25 MiB. */
private const val MAX_FILE_BYTES = 26_214_400

/**
 * Catalogue import: a door (paste, file, e-mail link) starts an intake, the preview shows what
 * would change and lets rows be edited or dropped, and saving commits it. Nothing changes in the
 * catalogue before the save; "discard" throws the intake away.
 */
@Composable
fun ImportScreen(onBack: () -> Unit) {
    val t = tokens()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()
    // These strings are resolved here, during composition, because the callbacks below run outside
    // it and cannot call stringResource.
    val nothing = stringResource(R.string.imp_nothing)
    val tooBig = stringResource(R.string.imp_too_big)
    val openFailed = stringResource(R.string.imp_open_failed)

    // Every value below is held by remember, so it lasts only while this screen stays in
    // composition.
    var stage by remember { mutableStateOf(Stage.Doors) }
    // The pasted text survives a trip back to Doors and a discard, since nothing on this screen
    // clears it.
    var text by remember { mutableStateOf("") }
    var intake by remember { mutableStateOf<IntakeDto?>(null) }
    // Rename offers the user accepted; they travel with the commit as carry-over pairs.
    var renames by remember { mutableStateOf<List<RenameDto>>(emptyList()) }
    // Non-null while the edit sheet is open for that row; change() sets it to null before its
    // call, so the sheet closes at once.
    var editing by remember { mutableStateOf<IntakeRowDto?>(null) }
    // True while an edit or a save is in flight; the Preview top bar hides discard while it is
    // set, and failed() clears it.
    var busy by remember { mutableStateOf(false) }
    // Blank means no message: each stage draws ProblemLine only when this is not blank, and every
    // new action clears it first.
    var problem by remember { mutableStateOf("") }
    // Set once the server held the commit back on its count guard: the next save overrides it.
    var override by remember { mutableStateOf(false) }
    // Only a successful commit answer is stored here; Done reads its result counts.
    var committed by remember { mutableStateOf<IntakeCommitDto?>(null) }

    // Shared failure path. The text is the problem message of an IntakeError when one is present,
    // otherwise the generic message. It leaves stage alone, so a caller that moved the stage must
    // restore it itself.
    fun failed(e: Throwable) {
        busy = false
        problem = (e as? IntakeError)?.problem?.message ?: nothing
        haptics.error()
    }

    // Opens an intake and reads its preview; on failure the user is back where they started.
    fun start(from: Stage, open: suspend () -> IntakeStartDto) {
        problem = ""
        // Working is set before the launch so the spinner shows right away. The open call and the
        // read by its id both run inside runCatching, so a failure in either sends the user back
        // to from; from Paste, the typed text is still there.
        stage = Stage.Working
        scope.launch {
            runCatching { CatalogueIntake.get(open().id) }.fold(
                onSuccess = {
                    intake = it
                    renames = emptyList()
                    override = false
                    stage = Stage.Preview
                    haptics.success()
                },
                onFailure = {
                    failed(it)
                    stage = from
                },
            )
        }
    }

    // One row edited or dropped; the answer is the whole intake again.
    fun change(call: suspend (id: String) -> IntakeDto) {
        val id = intake?.id ?: return
        editing = null
        busy = true
        problem = ""
        // The server answers with the full intake, which replaces the local one instead of
        // patching a single row. On failure the previous intake stays and the error shows under
        // it.
        scope.launch {
            runCatching { call(id) }.fold(
                onSuccess = {
                    busy = false
                    intake = it
                    haptics.success()
                },
                onFailure = ::failed,
            )
        }
    }

    // Saves the intake and sends the accepted renames as pairs of old and new ids. A reply with ok
    // false is not an exception: the Preview stays and shows the server's warning detail or the
    // generic message.
    fun commit() {
        val id = intake?.id ?: return
        busy = true
        problem = ""
        scope.launch {
            runCatching { CatalogueIntake.commit(id, renames.map { it.from.id to it.to.id }, override) }.fold(
                onSuccess = { r ->
                    busy = false
                    if (r.ok) {
                        committed = r
                        stage = Stage.Done
                        haptics.success()
                    } else {
                        // Override is set only for reason count_guard, so a save held back for any
                        // other reason resets it. Example: the first save returns count_guard,
                        // override becomes true, and the next tap on save sends the commit with
                        // override true.
                        override = r.reason == "count_guard"
                        // A blank detail turns into null through ifBlank, so the generic message
                        // is shown instead.
                        problem = r.warning?.detail?.ifBlank { null } ?: nothing
                        haptics.warning()
                    }
                },
                onFailure = ::failed,
            )
        }
    }

    // GetContent gives null when the user backs out of the picker, and that ends here without any
    // message.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            // The whole file is read into memory on the IO dispatcher before the size check, so
            // the limit applies to the bytes actually read.
            val file = withContext(Dispatchers.IO) { readPicked(ctx, uri) }
            when {
                file == null -> problem = openFailed
                // Example: a 30 MiB file is 31,457,280 bytes, which is above 26,214,400, so it
                // shows the too-big message and is never uploaded.
                file.bytes.size > MAX_FILE_BYTES -> problem = tooBig
                else -> return@launch start(Stage.Doors) { uploadPickedFile(file) }
            }
            // Only the two failure branches reach this line, because the upload branch returns
            // from the coroutine through start. Failures inside start go through failed() and its
            // own haptic.
            haptics.error()
        }
    }

    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        Surface(color = t.color.surface, shadowElevation = t.elevation.hairline) {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().height(t.button.lg + t.space.sm).padding(horizontal = t.space.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // From the paste box, back returns to the doors; otherwise it leaves the screen.
                val back = topBarBackAction(if (stage == Stage.Paste) ({ stage = Stage.Doors }) else onBack)
                Box(
                    Modifier.size(t.button.md).clip(CircleShape).squishClick(onClick = back),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = stringResource(R.string.a11y_back),
                        modifier = Modifier.size(t.icon.md),
                        tint = t.color.fg,
                    )
                }
                Spacer(Modifier.width(t.space.xs))
                Text(stringResource(R.string.imp_t), Modifier.weight(1f), color = t.color.fg, style = RocotoType.title)
                // Discard appears only on a Preview that is not busy, so it cannot be tapped while
                // an edit or save is in flight.
                if (stage == Stage.Preview && !busy) {
                    val discard = topBarTrailingAction {
                        val id = intake?.id.orEmpty()
                        // The server discard is launched and its result is not read. Local state
                        // resets at once, while renames and override wait for the next successful
                        // start to reset them.
                        scope.launch { CatalogueIntake.discard(id) }
                        intake = null
                        problem = ""
                        stage = Stage.Doors
                        haptics.tick()
                    }
                    Text(
                        stringResource(R.string.imp_discard),
                        modifier = Modifier
                            .clip(RoundedCornerShape(t.radius.pill))
                            .squishClick(onClick = discard)
                            .padding(horizontal = t.space.md, vertical = t.space.sm),
                        color = t.color.dangerText,
                        style = RocotoType.label,
                    )
                }
            }
        }

        when (stage) {
            Stage.Doors -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg),
                verticalArrangement = Arrangement.spacedBy(t.space.md),
            ) {
                Text(stringResource(R.string.imp_sub), color = t.color.muted, style = RocotoType.bodySm)
                Door(Icons.Rounded.ContentPaste, stringResource(R.string.imp_door_paste), stringResource(R.string.imp_door_paste_d)) {
                    problem = ""
                    stage = Stage.Paste
                }
                Door(Icons.Rounded.UploadFile, stringResource(R.string.imp_door_file), stringResource(R.string.imp_door_file_d)) {
                    problem = ""
                    // Any MIME type may be picked, and the choice arrives in the pick callback
                    // above.
                    pick.launch("*/*")
                }
                EmailLinkRow()
                if (problem.isNotBlank()) ProblemLine(problem)
            }

            Stage.Paste -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg),
                verticalArrangement = Arrangement.spacedBy(t.space.md),
            ) {
                Text(stringResource(R.string.imp_paste_t), color = t.color.fg, style = RocotoType.heading)
                // The placeholder shares this Box with the text field and is drawn only while the
                // text is empty, so the field itself needs no hint.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = t.button.lg * 4)
                        .clip(RoundedCornerShape(t.radius.base))
                        .background(t.color.surface2)
                        .padding(t.space.md),
                ) {
                    if (text.isEmpty()) {
                        Text(stringResource(R.string.imp_paste_ph), color = t.color.faint, style = RocotoType.body)
                    }
                    BasicTextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = RocotoType.body.copy(color = t.color.fg),
                        cursorBrush = SolidColor(t.color.saffron),
                    )
                }
                if (problem.isNotBlank()) ProblemLine(problem)
                // A tap on a blank paste does nothing. Otherwise the paste opens an intake, and a
                // failure returns to this Paste stage.
                SquishButton(
                    stringResource(R.string.imp_paste_read),
                    { if (text.isNotBlank()) start(Stage.Paste) { CatalogueIntake.paste(text) } },
                    Modifier.fillMaxWidth().height(t.button.lg),
                    variant = SquishVariant.Primary,
                )
            }

            Stage.Working -> Column(
                Modifier.fillMaxSize().padding(t.space.xxl),
                verticalArrangement = Arrangement.spacedBy(t.space.md, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(color = t.color.saffronText)
                Text(stringResource(R.string.imp_reading), color = t.color.fg, style = RocotoType.heading, textAlign = TextAlign.Center)
                Text(stringResource(R.string.imp_reading_d), color = t.color.muted, style = RocotoType.bodySm, textAlign = TextAlign.Center)
            }

            // Nothing is drawn without an intake. Toggling keeps at most one offer per old name:
            // with A to B accepted, toggling A to C replaces it, and toggling A to C again removes
            // it.
            Stage.Preview -> intake?.let { current ->
                IntakePreviewBody(
                    intake = current,
                    accepted = renames.associate { it.from.name to it.to.name },
                    busy = busy,
                    problem = problem,
                    // One answer per old name: accepting an offer replaces another for the same name.
                    onToggleRename = { r -> renames = if (r in renames) renames - r else renames.filterNot { it.from.name == r.from.name } + r },
                    onEditRow = { editing = it },
                    onSave = ::commit,
                )
            }

            Stage.Done -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg),
                verticalArrangement = Arrangement.spacedBy(t.space.md),
            ) {
                Text(stringResource(R.string.imp_done_t), color = t.color.fg, style = RocotoType.title)
                // Counts come from the stored commit answer. The SKU line always shows through its
                // plural form, while the unchanged, removed and carried lines show only when their
                // count is above zero.
                committed?.result?.let { r ->
                    Text(pluralStringResource(R.plurals.imp_done_n, r.skus, r.skus), color = t.color.fg, style = RocotoType.body)
                    if (r.unchanged > 0) Text(stringResource(R.string.imp_done_same, r.unchanged), color = t.color.muted, style = RocotoType.bodySm)
                    if (r.removed > 0) Text(stringResource(R.string.imp_done_out, r.removed), color = t.color.muted, style = RocotoType.bodySm)
                    if (r.carried > 0) Text(stringResource(R.string.imp_done_carried, r.carried), color = t.color.muted, style = RocotoType.bodySm)
                }
                // Shown only when isFounderSession() returns true, using the intake id still held
                // after the commit.
                if (isFounderSession()) intake?.let { SaveAsProfileCard(intakeId = it.id) }
                SquishButton(
                    stringResource(R.string.imp_done_back),
                    onBack,
                    Modifier.fillMaxWidth().height(t.button.lg),
                    variant = SquishVariant.Primary,
                )
            }
        }
    }

    // Drawn after the stage content, so it sits above it; both actions go through change(), which
    // closes the sheet first. A field is sent only when its trimmed value differs from the row,
    // and a blank name is never sent. Example: a price changed to blank sends price null with
    // clearPrice true, and an untouched price sends neither, whatever the field holds.
    editing?.let { row ->
        EditRowSheet(
            row = row,
            onDismiss = { editing = null },
            onSave = { name, family, unit, price, priceChanged ->
                // Only what changed is sent; an emptied price is cleared.
                change { id ->
                    CatalogueIntake.edit(
                        id, row.n,
                        name = name.trim().takeIf { it.isNotBlank() && it != row.name },
                        family = family.trim().takeIf { it != row.family },
                        unit = unit.trim().takeIf { it != row.unit },
                        price = price.trim().takeIf { priceChanged && it.isNotBlank() },
                        clearPrice = priceChanged && price.isBlank(),
                    )
                }
            },
            onRemove = { change { id -> CatalogueIntake.edit(id, row.n, drop = true) } },
        )
    }
}

/** One way in: icon, title and a line of help, the whole card tappable. */
@Composable
private fun Door(icon: ImageVector, title: String, detail: String, onClick: () -> Unit) {
    val t = tokens()
    // Padding comes after the click modifier, so the padded area is part of the tap target.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onClick)
            .padding(t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(t.space.xxl).clip(CircleShape).background(t.color.surface2),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no content description; the title text beside it carries the meaning.
            Icon(icon, contentDescription = null, tint = t.color.muted, modifier = Modifier.size(t.icon.md))
        }
        Spacer(Modifier.width(t.space.md))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(t.space.xxs)) {
            Text(title, color = t.color.fg, style = RocotoType.label)
            Text(detail, color = t.color.muted, style = RocotoType.caption)
        }
    }
}

/** The picked file's name, bytes and type, or null when it can't be opened. */
internal fun readPicked(ctx: Context, uri: Uri): PickedFile? {
    val resolver = ctx.contentResolver
    // Every step runs inside runCatching, so any exception from the resolver gives null, the same
    // as a stream that cannot be opened.
    return runCatching {
        // The display name comes from the first row of the query. With no cursor or no row it
        // falls back to the Uri's last path segment, or an empty string.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
            ?: uri.lastPathSegment.orEmpty()
        // A null stream returns null from readPicked directly; the non-local return also leaves
        // the runCatching block.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        // A provider that reports no type gets the generic binary type.
        PickedFile(name, bytes, resolver.getType(uri) ?: "application/octet-stream")
    }.getOrNull()
}

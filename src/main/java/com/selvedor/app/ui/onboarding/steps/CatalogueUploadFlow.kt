/*
 * Runs the onboarding catalogue step: the composable launches the system file picker, and each
 * picked URI starts a coroutine that reads the file on the IO dispatcher, checks its size, uploads
 * it through AuthClient and mirrors each phase and result onto six remembered states. Those states
 * drive what the card shows. reportCatalogueUpload turns them into a JSON answer under the
 * "catalogue" key, marked complete only when the upload succeeded. Failures before the upload
 * returns change only the phase and problem text and send no answer. A saved answer is restored as
 * Done, and a new pick replaces it.
 */
package com.selvedor.app.ui.onboarding.steps

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.data.WizardDto
import com.selvedor.app.data.WizardStepDto
import com.selvedor.app.ui.onboarding.OnbPrimary
import com.selvedor.app.ui.onboarding.OnbProblem
import com.selvedor.app.ui.onboarding.OnbSecondary
import com.selvedor.app.ui.onboarding.OnbSpinner
import com.selvedor.app.ui.onboarding.StepAnswer
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The onboarding catalogue upload. Reads the picked file off the main thread,
 * posts it to the backend, and mirrors each phase of the upload onto the
 * step's state.
 */
internal suspend fun runCatalogueUpload(
    ctx: Context,
    haptics: Haptics,
    wizard: WizardDto,
    uri: Uri,
    phase: MutableState<UploadPhase>,
    problem: MutableState<String>,
    filename: MutableState<String>,
    count: MutableState<Int>,
    legit: MutableState<Boolean>,
    checking: MutableState<Boolean>,
    onAnswer: (StepAnswer) -> Unit,
) {
    // readPicked queries the content resolver and reads every byte, so it runs on Dispatchers.IO;
    // withContext then resumes on the launching scope, where all the state writes below happen.
    val file = withContext(Dispatchers.IO) { readPicked(ctx, uri) }
    // Null covers both a missing stream and any exception readPicked caught. The step fails here
    // without calling onAnswer, so whatever answer the step already held is left as it was.
    if (file == null) {
        phase.setCatalogueUploadPhase(UploadPhase.Failed)
        problem.setCatalogueUploadProblem(ctx.getString(R.string.onb_cat_open_failed))
        haptics.error()
        return
    }
    // 25 MiB upload ceiling
    if (file.bytes.size > 26_214_400) {
        // The check is strict: a file of exactly 26,214,400 bytes passes, while one byte more
        // fails before any network call.
        phase.setCatalogueUploadPhase(UploadPhase.Failed)
        problem.setCatalogueUploadProblem(ctx.getString(R.string.onb_cat_too_big))
        haptics.error()
        return
    }
    // The filename is set before sending, so a later server failure still reports it in the
    // answer.
    filename.setCatalogueUploadFilename(file.name)
    phase.setCatalogueUploadPhase(UploadPhase.Sending)
    // Any exception thrown here propagates to the catch in CatalogueUploadStep, which sets Failed
    // without reporting an answer.
    val result = AuthClient.uploadCatalogue(
        path = wizard.catalogue_upload_url,
        filename = file.name,
        bytes = file.bytes,
        mime = file.mime,
    )
    // Counts and flags are copied onto state before branching, so every branch below, failures
    // included, reports the server's values.
    count.setCatalogueUploadCount(result.count)
    legit.setCatalogueUploadLegit(result.legit)
    checking.setCatalogueUploadChecking(result.checking)
    // The branches are tried in order: a non-blank error wins even when legit is also true.
    when {
        result.error.isNotBlank() -> {
            phase.setCatalogueUploadPhase(UploadPhase.Failed)
            // Only the exact codes "offline" and "not_found" get their own messages; any other
            // non-blank code shows the unreadable message.
            problem.setCatalogueUploadProblem(
                when (result.error) {
                    "offline" -> ctx.getString(R.string.onb_cat_offline)
                    "not_found" -> ctx.getString(R.string.onb_cat_link_dead)
                    else -> ctx.getString(R.string.onb_cat_unreadable)
                }
            )
            haptics.error()
            // The answer is still sent, with ok false, so the step records the filename and counts
            // of the failed upload.
            reportCatalogueUpload(onAnswer, filename, count, legit, checking, false)
        }
        // Neither legit nor still being checked: not a catalogue.
        !result.legit && !result.checking -> {
            phase.setCatalogueUploadPhase(UploadPhase.Failed)
            problem.setCatalogueUploadProblem(ctx.getString(R.string.onb_cat_not_a_catalogue))
            // This is the only outcome in this function that uses the warning haptic instead of
            // the error one.
            haptics.warning()
            reportCatalogueUpload(onAnswer, filename, count, legit, checking, false)
        }
        else -> {
            // Done covers both a legit result and one still being checked; in the second case the
            // card shows the checking text instead of the count.
            phase.setCatalogueUploadPhase(UploadPhase.Done)
            haptics.success()
            reportCatalogueUpload(onAnswer, filename, count, legit, checking, true)
        }
    }
}

/**
 * The catalogue step: pick a file, upload it, and say what came of it. A catalogue already on
 * the plan shows as received; picking again replaces it.
 */
@Composable
fun CatalogueUploadStep(step: WizardStepDto, wizard: WizardDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val ctx = LocalContext.current
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    // The saved answer is the object reportCatalogueUpload wrote under CATALOGUE_KEY; any value
    // there that is not a JSON object counts as no upload.
    val saved = step.value[CATALOGUE_KEY] as? JsonObject
    // Every state is keyed on step.id, so recomposition keeps it while a different step id
    // rebuilds it from that step's saved value.
    val phase = remember(step.id) { mutableStateOf(if (saved != null) UploadPhase.Done else UploadPhase.Idle) }
    val problem = remember(step.id) { mutableStateOf("") }
    val filename = remember(step.id) { mutableStateOf(saved?.let { AuthClient.stringOf(it, "filename") } ?: "") }
    // count is stored as a JSON number and read back as a double: 12.0 becomes 12, and a missing
    // count gives 0.
    val count = remember(step.id) { mutableStateOf(saved?.let { AuthClient.doubleOf(it, "count")?.toInt() } ?: 0) }
    // A saved answer restores legit as true whatever legit flag it stored, and checking always
    // starts false.
    val legit = remember(step.id) { mutableStateOf(saved != null) }
    val checking = remember(step.id) { mutableStateOf(false) }
    // GetContent yields null when the user backs out of the picker, which leaves every state
    // untouched.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // Reading is set before the coroutine launches, so busy is already true on the next
        // composition and any older problem text is cleared.
        phase.setCatalogueUploadPhase(UploadPhase.Reading)
        problem.setCatalogueUploadProblem("")
        scope.launch {
            try {
                runCatalogueUpload(ctx, haptics, wizard, uri, phase, problem, filename, count, legit, checking, onAnswer)
            } catch (e: CancellationException) {
                // Cancellation, for example when the scope ends as the step leaves composition, is
                // rethrown so it never shows as a failure.
                throw e
            } catch (e: Exception) {
                phase.setCatalogueUploadPhase(UploadPhase.Failed)
                // An AuthProblem supplies its own sentence, and any other exception shows the
                // offline message. No answer is reported on this path.
                problem.setCatalogueUploadProblem((e as? AuthProblem)?.sentence ?: ctx.getString(R.string.onb_cat_offline))
                haptics.error()
            }
        }
    }
    // busy disables both buttons during Reading and Sending, so a second pick cannot be launched
    // while one is running.
    val busy = phase.value == UploadPhase.Reading || phase.value == UploadPhase.Sending
    StepCard {
        Column(Modifier.fillMaxWidth().padding(t.space.lg), verticalArrangement = Arrangement.spacedBy(t.space.md)) {
            Text(stringResource(R.string.onb_cat_hint), color = t.color.muted, style = RocotoType.bodySm)
            if (busy) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(t.space.sm)) {
                    OnbSpinner(tint = t.color.muted)
                    // During Reading this shows onb_cat_opening, and during Sending
                    // onb_cat_reading.
                    Text(
                        stringResource(if (phase.value == UploadPhase.Reading) R.string.onb_cat_opening else R.string.onb_cat_reading),
                        color = t.color.fg, style = RocotoType.body,
                    )
                }
            }
            if (phase.value == UploadPhase.Done) {
                Text(stringResource(R.string.onb_cat_received, filename.value), color = t.color.fg, style = RocotoType.body)
                // count.value is passed twice: once to choose the plural form and once as the
                // format argument, so a count of 1 picks the singular text.
                Text(
                    if (checking.value) stringResource(R.string.onb_cat_checking)
                    else pluralStringResource(R.plurals.onb_cat_read_n, count.value, count.value),
                    color = t.color.muted, style = RocotoType.caption,
                )
            }
            OnbProblem(problem.value)
            if (phase.value == UploadPhase.Done) {
                OnbSecondary(stringResource(R.string.onb_cat_another), enabled = !busy, onClick = { pick.launch("*/*") })
            } else {
                OnbPrimary(stringResource(R.string.onb_cat_pick), enabled = !busy, onClick = { pick.launch("*/*") })
            }
        }
    }
}

/**
 * Key under which the answer stores the upload and from which a saved upload is restored.
 */
private const val CATALOGUE_KEY = "catalogue"

/** The picked file's name, bytes and type, or null when it can't be opened. */
internal fun readPicked(ctx: Context, uri: Uri): PickedFile? {
    val resolver = ctx.contentResolver
    // runCatching turns any exception thrown while querying or reading into a null result.
    return runCatching {
        // The name comes from the provider's DISPLAY_NAME column. If the query returns null, no
        // row or a null value, the URI's last path segment is used, or an empty string.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
            ?: uri.lastPathSegment.orEmpty()
        // The whole file is read into memory, and the size check only runs after this. A null
        // stream makes readPicked return null directly.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        // A provider that reports no type falls back to the generic binary MIME type.
        PickedFile(name, bytes, resolver.getType(uri) ?: "application/octet-stream")
    }.getOrNull()
}

/** Hands the step its answer: the upload's file and counts, complete when [ok]. */
internal fun reportCatalogueUpload(
    onAnswer: (StepAnswer) -> Unit,
    filename: MutableState<String>,
    count: MutableState<Int>,
    legit: MutableState<Boolean>,
    checking: MutableState<Boolean>,
    ok: Boolean,
) {
    // The answer holds a single object, such as
    // {"catalogue":{"filename":"stock.csv","count":120,"legit":true,"checking":false}}. ok is
    // passed alongside it and is true only from the Done branch.
    onAnswer(StepAnswer(buildJsonObject {
        put(CATALOGUE_KEY, buildJsonObject {
            put("filename", filename.value)
            put("count", count.value)
            put("legit", legit.value)
            put("checking", checking.value)
        })
    }, ok))
}

/**
 * Plain setters that write each state's value; every phase, problem and result update in this file
 * goes through them.
 */
internal fun MutableState<UploadPhase>.setCatalogueUploadPhase(value: UploadPhase) { this.value = value }
internal fun MutableState<String>.setCatalogueUploadProblem(value: String) { this.value = value }
internal fun MutableState<String>.setCatalogueUploadFilename(value: String) { this.value = value }
internal fun MutableState<Int>.setCatalogueUploadCount(value: Int) { this.value = value }
internal fun MutableState<Boolean>.setCatalogueUploadLegit(value: Boolean) { this.value = value }
internal fun MutableState<Boolean>.setCatalogueUploadChecking(value: Boolean) { this.value = value }

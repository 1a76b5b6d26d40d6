/*
 * Builds the inventory tab and the stock-counting capture flow. InventoryScreen loads stock levels
 * and the catalogue each time its reload counter changes, and slides StockCaptureFlow in over the
 * tab while showInventory is true. The flow's onSaved callback bumps that counter so both lists
 * are fetched again. StockCaptureFlow owns all capture state (step, work in progress, notice,
 * photo path, spoken notes, read lines) and hands plain values and callbacks to
 * StockCaptureScreen, which only renders them. The steps are Camera, Comment, Confirm and Saved;
 * camera and microphone results come back through activity-result launchers, and a lifecycle
 * observer clears the microphone notice after a return from Settings.
 */
package com.selvedor.app.ui.agents

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.SkuDto
import com.selvedor.app.data.StockLevelDto
import com.selvedor.app.data.StockReadLineDto
import com.selvedor.app.ui.components.RecPhase
import com.selvedor.app.ui.components.VoiceRecorderState
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.micRecordDoStart
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoPrimaryButton
import com.selvedor.app.ui.theme.RocotoSecondaryButton
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Cuántos productos se ven antes de "Ver todos". */
private const val SKUS_PREVIEW = 5

/**
 * Pestaña Inventario: lo que hay en el almacén (`stockLevels()`), tus productos (`catalogue()`),
 * subir una lista nueva, y contar el stock con una foto y una nota de voz ([StockCaptureFlow]).
 */
@Composable
fun InventoryScreen(onBack: () -> Unit, onImportCsv: () -> Unit) {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val repo = remember { RocotoRepository.getInstance() }
    // La captura ocupa toda la pantalla mientras está abierta.
    val showInventory = rememberSaveable { mutableStateOf(false) }
    // Set from the upload button's click action; while true, the mail card is shown at the bottom
    // of the list.
    val showEmailLink = remember { mutableStateOf(false) }
    // The load effect's only key; bumping it is how both lists are refetched.
    var reload by remember { mutableIntStateOf(0) }
    var levels by remember { mutableStateOf<List<StockLevelDto>?>(null) }
    var skus by remember { mutableStateOf<List<SkuDto>?>(null) }
    var seeAll by remember { mutableStateOf(false) }

    // Levels are not reset to null before reloading, so the old list stays visible until the new
    // one arrives. A failed catalogue call becomes an empty list, which shows the empty state
    // rather than "loading" forever.
    LaunchedEffect(reload) {
        levels = repo.stockLevels()
        skus = runCatching { repo.catalogue() }.getOrDefault(emptyList())
    }

    Box(Modifier.fillMaxSize().background(t.color.bg)) {
        Column(Modifier.fillMaxSize()) {
            AgentTopBar(title = stringResource(R.string.stock_title), sub = null, onBack = OnBackAction(onBack))
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = t.space.lg, vertical = t.space.md),
                verticalArrangement = Arrangement.spacedBy(t.space.md),
            ) {
                // Opens the full-screen capture overlay by setting showInventory to true.
                RocotoPrimaryButton(InvCopy.ON_TOGGLE_TITLE, Modifier.fillMaxWidth(), onClick = ShowInventoryTrueLambda(showInventory))

                // takeIf hides the count while loading and when the list is empty.
                SectionLabel(InvCopy.LEVELS_TITLE, count = levels?.size?.takeIf { it > 0 })
                // Copied to a local because a delegated var cannot be smart-cast after the null
                // check.
                val lv = levels
                when {
                    lv == null -> Muted(InvCopy.LEVELS_LOADING)
                    lv.isEmpty() -> Column {
                        Text(InvCopy.LEVELS_EMPTY, style = RocotoType.label, color = t.color.fg)
                        Muted(InvCopy.LEVELS_EMPTY_SUB)
                    }
                    else -> lv.forEach { LevelRow(it) }
                }

                Spacer(Modifier.height(t.space.sm))
                SectionLabel(InvCopy.SKUS_TITLE)
                val sk = skus
                when {
                    sk == null -> Muted(InvCopy.SKUS_LOADING)
                    sk.isEmpty() -> Column {
                        Text(InvCopy.SKUS_EMPTY, style = RocotoType.label, color = t.color.fg)
                        Muted(InvCopy.SKUS_EMPTY_SUB)
                    }
                    else -> {
                        Text(InvCopy.skuCount(sk.size), style = RocotoType.heading, color = t.color.fg)
                        Muted(InvCopy.SKUS_SUB)
                        (if (seeAll) sk else sk.take(SKUS_PREVIEW)).forEach { sku ->
                            Text(sku.name, style = RocotoType.body, color = t.color.fg)
                        }
                        // With 7 products, 5 are listed followed by the link; tapping it shows all
                        // 7, and nothing collapses the list again.
                        if (!seeAll && sk.size > SKUS_PREVIEW) {
                            Text(InvCopy.SKUS_SEE_ALL, Modifier.squishClick(haptic = true) { seeAll = true }, style = RocotoType.label, color = t.color.saffronText)
                        }
                    }
                }
                RocotoSecondaryButton(InvCopy.SKUS_UPLOAD, Modifier.fillMaxWidth(), onClick = InventoryLinkClick(scope, InvCopy.SKUS_UPLOAD, showEmailLink))
                Text(
                    stringResource(R.string.ag_inventory_upload),
                    Modifier.squishClick(haptic = true, onClick = onImportCsv).padding(vertical = t.space.xs),
                    style = RocotoType.label, color = t.color.saffronText,
                )
                // The card's OK clears the flag, which removes the card.
                if (showEmailLink.value) MailSentCard(onOk = { showEmailLink.value = false })
            }
        }
        // Composed after the Column inside the same Box, so the capture flow is drawn on top of
        // the tab.
        AnimatedVisibility(
            visible = showInventory.value,
            enter = slideInVertically(initialOffsetY = IntIdentityOne),
            exit = slideOutVertically(targetOffsetY = IntIdentityTwo),
        ) {
            // Closing hides the overlay through showInventory; saving bumps reload, so the levels
            // and catalogue refresh behind it.
            StockCaptureFlow(onClose = ShowInventoryFalseLambda(showInventory), onSaved = { reload++ })
        }
    }
}

@Composable
private fun Muted(text: String) = Text(text, style = RocotoType.bodySm, color = tokens().color.muted)

/** Cantidad sin decimales si es entera, con uno si no: 4 kg, 11,5 kg. */
internal fun qtyText(q: Double): String =
    if (q == q.toLong().toDouble()) q.toLong().toString() else "%.1f".format(Locale("es", "ES"), q)

/** Queda poco cuando hay mínimo y la cantidad no pasa de él. */
internal fun isLow(level: StockLevelDto): Boolean = level.low_at?.let { level.qty <= it } ?: false

/**
 * Worked example: qty 4.0 kg with low_at 5.0 shows the threshold note, the low chip and "4 kg".
 */
@Composable
private fun LevelRow(level: StockLevelDto) {
    val t = tokens()
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(level.name, style = RocotoType.body, color = t.color.fg)
            Text(
                level.low_at?.let { stringResource(R.string.stock_low_note, qtyText(it), level.unit) } ?: InvCopy.NO_THRESHOLD,
                style = RocotoType.caption, color = t.color.faint,
            )
        }
        // Low only when a threshold exists and qty is at or below it: qty 5 with low_at 5 is low,
        // and qty 5 with no low_at never is.
        if (isLow(level)) {
            Text(
                InvCopy.LOW_CHIP,
                Modifier.clip(RoundedCornerShape(t.radius.pill)).background(t.color.redDim).padding(horizontal = t.space.sm, vertical = t.space.xxs),
                style = RocotoType.labelSm, color = t.color.redText,
            )
            Spacer(Modifier.width(t.space.sm))
        }
        // qtyText drops whole decimals and uses a comma otherwise: 4.0 gives "4", 11.5 gives
        // "11,5".
        Text("${qtyText(level.qty)} ${level.unit}", style = RocotoType.data, color = t.color.fg)
    }
}

/** Aviso de que el enlace para subir la lista ya va de camino al correo de la cuenta. */
@Composable
private fun MailSentCard(onOk: () -> Unit) {
    val t = tokens()
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.card)).background(t.color.surface2).padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.xs),
    ) {
        Text(InvCopy.MAIL_TITLE, style = RocotoType.heading, color = t.color.fg)
        // The "sent to" line appears only when there is a session with a non-blank email.
        AuthClient.session?.email?.takeIf { it.isNotBlank() }?.let { Muted(InvCopy.mailSentTo(it)) }
        Text(InvCopy.MAIL_BODY, style = RocotoType.bodySm, color = t.color.fg)
        Text(InvCopy.MAIL_OK, Modifier.squishClick(haptic = true, onClick = onOk).padding(vertical = t.space.xs), style = RocotoType.label, color = t.color.saffronText)
    }
}

/**
 * Manda la foto con todo lo dicho hasta ahora (una línea por nota) y pasa a confirmar lo leído.
 * Sin respuesta se queda donde está con la foto; una lectura vacía pide decirlo hablando.
 */
internal fun submitStockCapture(
    scope: CoroutineScope,
    work: MutableState<StockWork>,
    haptics: Haptics,
    photoPath: MutableState<String?>,
    notice: MutableState<String?>,
    captureId: MutableState<Long>,
    lines: MutableState<List<StockReadLineDto>>,
    correcting: MutableState<Boolean>,
    step: MutableState<StockStep>,
    spoken: List<String>,
) {
    // Set before launching, so the busy UI shows at once and the action buttons disappear until
    // the reply.
    work.value = StockWork.Reading
    scope.launch {
        // A talk-only capture has no photo, so an empty path is sent. The notes go as one text,
        // one line each: ["2 kg", "tomate"] becomes "2 kg\ntomate".
        val capture = RocotoRepository.getInstance().submitStockCapture(photoPath.value.orEmpty(), spoken.joinToString("\n"))
        // Cleared before the outcome is checked, so every branch below leaves the screen no longer
        // busy.
        work.value = StockWork.None
        when {
            // null keeps the user on the same step with the photo and notes intact, so they can
            // try again.
            capture == null -> { notice.value = InvCopy.NO_READ; haptics.error() }
            capture.read.isEmpty() -> { notice.value = InvCopy.READ_EMPTY; haptics.warning() }
            else -> {
                captureId.value = capture.capture_id
                lines.value = capture.read
                // Resetting correcting makes the Confirm step offer submit and fix again, after a
                // correction note has been read back.
                correcting.value = false
                notice.value = null
                // Only a non-empty reading moves the flow on and stores the capture id used when
                // saving.
                step.value = StockStep.Confirm
                haptics.success()
            }
        }
    }
}

/**
 * Contar el stock: foto (o solo hablando), notas de voz, confirmar lo leído y guardarlo. Las notas
 * se transcriben y se mandan todas juntas cada vez; una nota nueva en "¿Qué está mal?" corrige.
 */
@Composable
fun StockCaptureFlow(onClose: () -> Unit, onSaved: () -> Unit = StockCaptureFlowNoOp) {
    val ctx = LocalContext.current
    val view = LocalView.current
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    val step = remember { mutableStateOf(StockStep.Camera) }
    val work = remember { mutableStateOf(StockWork.None) }
    val notice = remember { mutableStateOf<String?>(null) }
    val photoPath = remember { mutableStateOf<String?>(null) }
    val spoken = remember { mutableStateOf<List<String>>(emptyList()) }
    // A long state holder that is passed on as MutableState<Long>; it carries the id from reading
    // to saving.
    val captureId = remember { mutableLongStateOf(0L) }
    val lines = remember { mutableStateOf<List<StockReadLineDto>>(emptyList()) }
    val correcting = remember { mutableStateOf(false) }
    val savedCount = remember { mutableIntStateOf(0) }
    val micDenied = remember { mutableStateOf(false) }
    // One recorder for the whole flow; its phase drives the recording flag and the mic button's
    // icon.
    val rec = remember { VoiceRecorderState() }
    val shot = remember { mutableStateOf<File?>(null) }

    DisposableEffect(rec) { ReleaseRecorderDisposable(rec) }

    // Checked afresh on every call, because the permission can change while the flow stays open.
    fun micGranted() = ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    // Vuelta de Ajustes con el permiso dado: fuera el aviso.
    val owner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner; on each ON_RESUME the denied notice clears only if the
    // permission is now granted.
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_RESUME && micGranted()) micDenied.value = false }
        owner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(owner, observer)
    }

    // TakePicture writes into the file prepared by onShutter and reports only success or failure.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val f = shot.value
        // Requires success, a prepared file and a non-empty file before moving on; otherwise the
        // flow stays on Camera.
        if (ok && f != null && f.length() > 0) {
            photoPath.value = f.absolutePath
            notice.value = null
            step.value = StockStep.Comment
            haptics.success()
        }
    }
    // The notice follows the answer, and a grant starts recording at once without a second tap.
    val micPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        micDenied.value = !granted
        if (granted) micRecordDoStart(ctx, rec, view)
    }
    // The second argument is ignored. Marking Transcribing before launching disables the mic
    // button while the note is processed.
    val onNote: (File, Int) -> Unit = { file, _ ->
        work.value = StockWork.Transcribing
        scope.launch { handleStockNote(haptics, file, work, notice, spoken, scope, photoPath, captureId, lines, correcting, step) }
    }
    // Any phase other than IDLE counts as recording, for both the back handler and the mic button.
    val recording = rec.phase != RecPhase.IDLE
    // Atrás mientras graba tira la nota; si no, cierra.
    BackHandler { if (recording) DismissRecordingAction(rec, ctx, view)() else onClose() }

    // Receives only current values and callbacks; all state stays in this function.
    StockCaptureScreen(
        step = step.value, work = work.value, notice = notice.value, photoPath = photoPath.value,
        lines = lines.value, spoken = spoken.value, correcting = correcting.value, savedCount = savedCount.intValue,
        rec = rec, micDenied = micDenied.value,
        onBack = onClose,
        onShutter = {
            val f = File(ctx.cacheDir, "stock_${System.currentTimeMillis()}.jpg")
            shot.value = f
            runCatching { camera.launch(FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", f)) }
                .onFailure { notice.value = InvCopy.NO_CAMERA; haptics.warning() }
        },
        onTalkOnly = { photoPath.value = null; notice.value = null; step.value = StockStep.Comment },
        onPhotoOnly = { submitStockCapture(scope, work, haptics, photoPath, notice, captureId, lines, correcting, step, spoken.value) },
        onMic = {
            when {
                // Order matters: an active recording is finished first; otherwise a missing
                // permission is requested; otherwise recording is started, and a failed start
                // shows the denied notice.
                recording -> FinishRecordingAction(rec, ctx, view, onNote)()
                !micGranted() -> micPerm.launch(Manifest.permission.RECORD_AUDIO)
                !micRecordDoStart(ctx, rec, view) -> micDenied.value = true
            }
        },
        onFix = { correcting.value = true; haptics.tap() },
        onSubmit = {
            work.value = StockWork.Saving
            scope.launch { saveStockCapture(haptics, onSaved, captureId, lines, work, notice, savedCount, step) }
        },
        onAnother = {
            photoPath.value = null; spoken.value = emptyList(); lines.value = emptyList()
            correcting.value = false; notice.value = null; step.value = StockStep.Camera
        },
    )
}

/** Lo que se ve en cada paso de la captura; el estado lo lleva [StockCaptureFlow]. */
@Composable
fun StockCaptureScreen(
    step: StockStep,
    work: StockWork,
    notice: String?,
    photoPath: String?,
    lines: List<StockReadLineDto>,
    spoken: List<String>,
    correcting: Boolean,
    savedCount: Int,
    rec: VoiceRecorderState,
    micDenied: Boolean,
    onBack: () -> Unit = StockCaptureScreenNoOp1,
    onShutter: () -> Unit = StockCaptureScreenNoOp2,
    onTalkOnly: () -> Unit = StockCaptureScreenNoOp3,
    onPhotoOnly: () -> Unit = StockCaptureScreenNoOp4,
    onMic: () -> Unit = StockCaptureScreenNoOp5,
    onFix: () -> Unit = StockCaptureScreenNoOp6,
    onSubmit: () -> Unit = StockCaptureScreenNoOp7,
    onAnother: () -> Unit = StockCaptureScreenNoOp8,
) {
    val t = tokens()
    // Any work in progress (reading, transcribing or saving) counts as busy and hides or disables
    // the actions.
    val busy = work != StockWork.None
    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        AgentTopBar(
            title = stringResource(R.string.stock_title),
            sub = when (step) {
                StockStep.Camera -> stringResource(R.string.stock_sub_camera)
                StockStep.Comment -> InvCopy.SUB_COMMENT
                StockStep.Confirm -> stringResource(R.string.stock_sub_read)
                StockStep.Saved -> null
            },
            onBack = onBack,
        )
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = t.space.lg, vertical = t.space.md),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            // The photo slot is shown on every step except Saved; on Camera it invites a photo,
            // and later it says that there is none.
            if (step != StockStep.Saved) PhotoSlot(photoPath, empty = if (step == StockStep.Camera) InvCopy.PHOTO_EMPTY else InvCopy.PHOTO_NONE)
            when (step) {
                StockStep.Camera -> {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // The shutter stays visible but is disabled while busy.
                        RoundAction(Icons.Rounded.PhotoCamera, stringResource(R.string.stock_shutter), enabled = !busy, onClick = onShutter)
                    }
                    RocotoSecondaryButton(InvCopy.TALK_ONLY, Modifier.fillMaxWidth(), onClick = onTalkOnly)
                }
                StockStep.Comment -> {
                    Text(stringResource(R.string.stock_ask_comment), style = RocotoType.heading, color = t.color.fg)
                    Spoken(spoken)
                    MicRow(rec, busy, onMic, hint = InvCopy.TAP_TO_TALK)
                    // Sending the photo with no note is offered only when a photo exists and
                    // nothing is running.
                    if (photoPath != null && !busy) RocotoSecondaryButton(InvCopy.PHOTO_ONLY, Modifier.fillMaxWidth(), onClick = onPhotoOnly)
                }
                StockStep.Confirm -> {
                    Text(InvCopy.productCount(lines.size), style = RocotoType.heading, color = t.color.fg)
                    lines.forEach { ReadLineRow(it) }
                    Spoken(spoken)
                    // While correcting, the mic row replaces the submit and fix buttons, so a new
                    // note is the only way forward.
                    if (correcting) {
                        Text(InvCopy.FIX_ASK, style = RocotoType.heading, color = t.color.fg)
                        Muted(InvCopy.FIX_HINT)
                        MicRow(rec, busy, onMic, hint = stringResource(R.string.stock_fix_talking))
                    } else if (!busy) {
                        RocotoPrimaryButton(stringResource(R.string.stock_submit), Modifier.fillMaxWidth(), onClick = onSubmit)
                        RocotoSecondaryButton(InvCopy.FIX_ASK, Modifier.fillMaxWidth(), onClick = onFix)
                    }
                }
                StockStep.Saved -> {
                    Text(InvCopy.savedCount(savedCount), style = RocotoType.h1, color = t.color.fg)
                    Muted(InvCopy.SAVED_UNDO)
                    RocotoPrimaryButton(InvCopy.ANOTHER, Modifier.fillMaxWidth(), onClick = onAnother)
                    RocotoSecondaryButton(InvCopy.DONE, Modifier.fillMaxWidth(), onClick = onBack)
                }
            }
            if (busy) ThinkingDots(
                when (work) {
                    StockWork.Transcribing -> InvCopy.WORK_TRANSCRIBING
                    StockWork.Saving -> InvCopy.WORK_SAVING
                    else -> InvCopy.WORK_READING
                },
            )
            // Notices show in red under the content on every step.
            notice?.let { Text(it, style = RocotoType.bodySm, color = t.color.redText) }
            if (micDenied) MicDenied()
        }
        // Keeps the content clear of the navigation bar.
        Spacer(Modifier.navigationBarsPadding())
    }
}

/** La foto, o el hueco donde saldrá (o la nota de que no la hay). */
@Composable
private fun PhotoSlot(photoPath: String?, empty: String) {
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.card)
    // Decoded again only when the path changes. inSampleSize 4 gives a quarter of each side:
    // 4000×3000 becomes 1000×750. A file that cannot be read gives null and falls back to the
    // placeholder.
    val bitmap = remember(photoPath) {
        photoPath?.let { runCatching { BitmapFactory.decodeFile(it, BitmapFactory.Options().apply { inSampleSize = 4 }) }.getOrNull()?.asImageBitmap() }
    }
    Box(
        Modifier.fillMaxWidth().aspectRatio(4f / 3f).clip(shape).background(t.color.surface2).border(t.stroke.hairline, t.color.border, shape),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(bitmap, stringResource(R.string.stock_photo_cd), Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Text(empty, Modifier.padding(t.space.lg), style = RocotoType.bodySm, color = t.color.muted, textAlign = TextAlign.Center)
        }
    }
}

@Composable
private fun Spoken(spoken: List<String>) {
    // Renders nothing while there are no notes, so the steps show no empty label.
    if (spoken.isEmpty()) return
    val t = tokens()
    Column {
        Text(InvCopy.SPOKEN_LABEL, style = RocotoType.labelSm, color = t.color.faint)
        // Each note is quoted in «» on its own line.
        spoken.forEach { Text("«$it»", style = RocotoType.bodySm, color = t.color.fg) }
    }
}

@Composable
private fun ReadLineRow(line: StockReadLineDto) {
    val t = tokens()
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(line.name, style = RocotoType.body, color = t.color.fg)
            // A blank sku_id marks a line that was read but not matched to a catalogue product.
            if (line.sku_id.isBlank()) Text(InvCopy.NOT_IN_CATALOGUE, style = RocotoType.caption, color = t.color.redText)
        }
        Text("${qtyText(line.qty)} ${line.unit}", style = RocotoType.data, color = t.color.fg)
    }
}

/** Micro: pulsar para empezar, otra vez para terminar; la X tira lo grabado. */
@Composable
private fun MicRow(rec: VoiceRecorderState, busy: Boolean, onMic: () -> Unit, hint: String) {
    val t = tokens()
    val ctx = LocalContext.current
    val view = LocalView.current
    val recording = rec.phase != RecPhase.IDLE
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(t.space.md)) {
        // One button both starts and stops: its icon switches to stop while recording, and it is
        // disabled while busy.
        RoundAction(if (recording) Icons.Rounded.Stop else Icons.Rounded.Mic, stringResource(R.string.stock_hint_talk), enabled = !busy, onClick = onMic)
        Text(if (recording) stringResource(R.string.stock_live_transcript) else hint, Modifier.weight(1f), style = RocotoType.bodySm, color = t.color.muted)
        // The cancel X exists only while recording and goes through CancelRecordingAction rather
        // than onMic.
        if (recording) {
            Box(Modifier.size(t.button.md).clip(CircleShape).squishClick(onClick = CancelRecordingAction(rec, ctx, view)), contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.Close, stringResource(R.string.act_cancel), Modifier.size(t.icon.md), tint = t.color.muted)
            }
        }
    }
}

@Composable
private fun RoundAction(icon: ImageVector, cd: String, enabled: Boolean, onClick: () -> Unit) {
    val t = tokens()
    Box(
        Modifier.size(t.space.giant).clip(CircleShape).background(if (enabled) t.color.saffron else t.color.surface2)
            .squishClick(enabled = enabled, haptic = true, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, cd, Modifier.size(t.icon.lg), tint = if (enabled) t.color.onSaffron else t.color.faint) }
}

/** Sin permiso de micro: lo dice y lleva a los ajustes de la app. */
@Composable
private fun MicDenied() {
    val t = tokens()
    val ctx = LocalContext.current
    // Remembers whether opening the settings screen failed, so the fallback text stays shown.
    var noSettings by remember { mutableStateOf(false) }
    Column {
        Muted(InvCopy.MIC_DENIED)
        Text(
            InvCopy.MIC_GRANT,
            Modifier.squishClick(haptic = true) {
                // startActivity throws when no activity handles the intent; that failure is caught
                // and switches on the NO_SETTINGS text.
                noSettings = runCatching {
                    ctx.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null)))
                }.isFailure
            }.padding(vertical = t.space.xs),
            style = RocotoType.label, color = t.color.saffronText,
        )
        if (noSettings) Muted(InvCopy.NO_SETTINGS)
    }
}

/*
 * Draws the chat with one customer phone and lays full-screen overlays over it: the order
 * document, the call, a transcript and a photo. ConversationScreen collects the ViewModel's
 * message and order flows. It keeps local state that picks what shows: selectedId swaps the header
 * for the selection bar, and document, transcriptFor and imageUrl each open an overlay while
 * non-null. Composer either puts typed text into draft and sends it through vm.send, or records a
 * voice note through one shared VoiceRecorderState. A LaunchedEffect ticks that state every 100
 * ms, and RecordingComposerBar reads it. Sends, calls and saves run on the screen's remembered
 * coroutine scope, so they are cancelled when the screen leaves composition.
 */
package com.selvedor.app.ui.conversation

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Reply
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvedor.app.R
import com.selvedor.app.data.ApiClient
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.hasCustomization
import com.selvedor.app.ui.call.CallEyebrow
import com.selvedor.app.ui.call.CallScreen
import com.selvedor.app.ui.call.rememberCallState
import com.selvedor.app.ui.components.FullScreenSheet
import com.selvedor.app.ui.components.QuotedReply
import com.selvedor.app.ui.components.RecPhase
import com.selvedor.app.ui.components.RecordingBarOffset
import com.selvedor.app.ui.components.RecordingComposerBarAction
import com.selvedor.app.ui.components.VoiceRecorderState
import com.selvedor.app.ui.components.cancelRecording
import com.selvedor.app.ui.components.finishAndSend
import com.selvedor.app.ui.components.formatMs
import com.selvedor.app.ui.components.micRecordGesture
import com.selvedor.app.ui.components.replyHighlight
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.inbox.mediaLabel
import com.selvedor.app.ui.order.OrderDocument
import com.selvedor.app.ui.order.saveOrderLines
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.ui.transcript.TranscriptCardScreen
import com.selvedor.app.util.formatPhone
import com.selvedor.app.util.initials
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Drag to the left that cancels a voice note being recorded. */
private val MIC_CANCEL_DRAG = 110.dp

/** Drag upwards that locks the recording, so it goes on without the finger. */
private val MIC_LOCK_DRAG = 80.dp

/**
 * The chat with one customer: messages (polled), the extracted-order cards on top, and the
 * composer for text and voice notes. [highlightId] names a message to scroll to and flash, e.g.
 * a search hit; blank opens at the newest message.
 */
@Composable
fun ConversationScreen(
    phone: String,
    name: String,
    highlightId: String,
    onBack: () -> Unit,
    onOpenOrder: (Order) -> Unit,
    vm: ConversationViewModel = viewModel(key = "conversation-$phone") { ConversationViewModel(phone) },
) {
    val t = tokens()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val state by vm.state.collectAsStateWithLifecycle()
    val orders by vm.orders.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // The draft is rememberSaveable, so typed text outlives recreation; selection, overlays and
    // flash use plain remember and start empty again.
    var draft by rememberSaveable { mutableStateOf("") }
    var selectedId by remember { mutableStateOf<String?>(null) }
    var transcriptFor by remember { mutableStateOf<MessageDto?>(null) }
    var imageUrl by remember { mutableStateOf<String?>(null) }
    // A blank highlightId becomes null, so no message id matches it and nothing flashes.
    var flashId by remember { mutableStateOf(highlightId.ifBlank { null }) }
    // Set once the first batch has been placed, so only the first batch jumps to the highlight and
    // later batches follow the newest message.
    var opened by remember { mutableStateOf(false) }
    var document by remember { mutableStateOf<Order?>(null) }
    val call = rememberCallState()
    val rec = remember { VoiceRecorderState() }
    // Looked up on every recomposition, so if the selected id leaves the list, selected is null
    // and the normal header shows while selectedId stays set.
    val selected = state.messages.firstOrNull { it.id == selectedId }

    // The first messages open at the highlighted one (or the newest); later ones scroll into view.
    LaunchedEffect(state.messages.size) {
        // Keyed on the count only: a poll that just replaces messages already held (same ids in
        // mergeMessages) keeps the size and does not scroll.
        if (state.messages.isEmpty()) return@LaunchedEffect
        if (!opened) {
            opened = true
            // With 40 messages and the flashed id at index 12, the list jumps to 12 without
            // animation; with no match, indexOfFirst gives -1 and the list jumps to lastIndex 39.
            val at = state.messages.indexOfFirst { it.id == flashId }
            listState.scrollToItem(if (at >= 0) at else state.messages.lastIndex)
        } else {
            // Each later growth animates to the newest message, even when the user has scrolled
            // up.
            listState.animateScrollToItem(state.messages.lastIndex)
        }
    }
    // The flash fades once the message has been on screen for a moment.
    LaunchedEffect(flashId, state.loading) {
        // Also keyed on loading, so the 2.5 s timer starts only after the first poll has answered;
        // a new flashId from jump-to-source restarts it.
        if (flashId == null || state.loading) return@LaunchedEffect
        delay(2_500)
        flashId = null
    }
    // Keeps time and level of the recording going while it runs.
    LaunchedEffect(rec.phase) {
        // The effect restarts on each phase change, and the loop ends once the phase is IDLE.
        while (rec.phase != RecPhase.IDLE) {
            delay(100)
            // Paused ticks add neither time nor samples, so 3 s of recording with 1 s paused shows
            // 2 s; about ten amplitude samples are taken per running second.
            if (!rec.paused) {
                rec.elapsedMs += 100
                rec.amplitudes.add(rec.recorder.amplitude01())
            }
        }
    }
    // Leaving the chat discards a recording in progress.
    DisposableEffect(Unit) { onDispose { rec.release() } }
    // Back clears the selection first and leaves the screen only when nothing is selected.
    BackHandler(enabled = selectedId != null) { selectedId = null }

    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        // The eyebrow shows only for a minimized call; tapping it brings back the full CallScreen
        // drawn below the column.
        if (call.active && call.minimized) CallEyebrow(call) { call.minimized = false }
        if (selected != null) {
            SelectionBar(
                onClear = { selectedId = null },
                onReply = { vm.replyTo(selected); selectedId = null },
                onCopy = {
                    clipboard.setText(AnnotatedString(selected.message_text ?: selected.transcript.orEmpty()))
                    Toast.makeText(ctx, ctx.getString(R.string.conv_copied), Toast.LENGTH_SHORT).show()
                    selectedId = null
                },
            )
        } else {
            ChatHeader(name.ifBlank { phone }, phone, onBack) {
                // The toast shows before the request; startCall returns null on failure, and then
                // the call state is left untouched.
                Toast.makeText(ctx, ctx.getString(R.string.conv_calling), Toast.LENGTH_SHORT).show()
                // The agent calls the customer; the operator listens until joining.
                scope.launch { vm.startCall()?.let { call.id = it; call.start(spectate = true) } }
            }
        }
        // For example, a NeedsReview order from the chat (not fromStorefront) goes to onOpenOrder,
        // and so does a storefront order that has a customization; a NeedsReview storefront order
        // without one, or any order in another status, opens locally.
        OrderCardBar(
            orders = orders,
            // The brief holds the orders under review; any other opens in its document here.
            onOpen = { order, _ ->
                val held = order.status == OrderStatus.NeedsReview && (!order.fromStorefront || order.hasCustomization)
                if (held) onOpenOrder(order) else document = order
            },
            onConfirm = vm::confirm,
            onJumpToSource = { order ->
                val at = state.messages.indexOfFirst { it.id == order.sourceId }
                if (at >= 0) {
                    // The flash is set before the scroll so the source message lights up when it
                    // arrives; a source that is not among the held messages does nothing.
                    flashId = order.sourceId
                    scope.launch { listState.animateScrollToItem(at) }
                }
            },
            modifier = Modifier.padding(horizontal = t.space.sm, vertical = t.space.xs),
        )
        // Weight 1 gives the list all height left between the order cards and the composer.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // With no messages the centre shows the loading text, then the error, or an empty
            // string when neither applies.
            if (state.messages.isEmpty()) {
                Text(
                    if (state.loading) stringResource(R.string.state_loading) else state.error.orEmpty(),
                    Modifier.align(Alignment.Center),
                    color = t.color.muted,
                    style = RocotoType.bodySm,
                )
            }
            // Items are keyed by id, so a message replaced by its newer copy updates in place and
            // the scroll position holds.
            LazyColumn(Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(vertical = t.space.sm)) {
                items(state.messages, key = { it.id }) { m ->
                    Box(Modifier.replyHighlight(m.id == flashId)) {
                        // A long press selects the bubble and shows its reactions; reacting
                        // records the emoji and clears the selection.
                        MessageBubble(
                            m = m,
                            onOpenTranscript = { transcriptFor = it },
                            onOpenImage = { imageUrl = it },
                            reaction = state.reactions[m.id],
                            onReply = { vm.replyTo(m) },
                            onReact = { vm.react(m.id, it); selectedId = null },
                            contactName = name,
                            selected = selectedId == m.id,
                            reactionsVisible = selectedId == m.id,
                            onLongPress = { selectedId = m.id },
                            onClearSelection = { selectedId = null },
                        )
                    }
                }
            }
        }
        // Once messages are shown, an error moves from the centre to this one-line strip; the next
        // successful poll sets it back to null.
        if (state.error != null && state.messages.isNotEmpty()) {
            Text(
                state.error.orEmpty(),
                Modifier.fillMaxWidth().padding(horizontal = t.space.lg, vertical = t.space.xxs),
                color = t.color.redText,
                style = RocotoType.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The draft is cleared only when vm.send returns true, so a blank draft, a send already
        // running or a failed send keeps the text.
        Composer(
            draft = draft,
            onDraft = { draft = it },
            replyTo = state.replyTo,
            contactName = name,
            sending = state.sending,
            rec = rec,
            onCancelReply = { vm.replyTo(null) },
            onSend = { scope.launch { if (vm.send(draft)) draft = "" } },
            onVoiceNote = { file -> vm.sendVoice(file) },
        )
    }

    // Each line edit stores a copy of the order with line i replaced, so the next composition's
    // onSave passes the edited order.
    document?.let { o ->
        OrderDocument(
            order = o,
            onDismiss = { document = null },
            onLineChange = { i, l -> document = o.copy(lines = o.lines.toMutableList().also { it[i] = l }) },
            onSave = { scope.launch { saveOrderLines(o) } },
        )
    }
    // Joining first asks the backend to take the call over from the agent, and joins the call only
    // if that succeeded.
    if (call.active && !call.minimized) {
        CallScreen(call, name.ifBlank { phone }, onJoin = { scope.launch { if (vm.takeover(call.id)) call.join() } })
    }
    transcriptFor?.let { m -> TranscriptCardScreen(m, name) { transcriptFor = null } }
    // The photo opens in a full-screen sheet while imageUrl is set; dismissing sets it back to
    // null.
    imageUrl?.let { url ->
        FullScreenSheet(onDismiss = { imageUrl = null }) {
            val request = ImageRequest.Builder(ctx).data(url).apply {
                // The Authorization header is added only when mediaAuthHeader returns a value;
                // otherwise the image is requested without it.
                ApiClient.mediaAuthHeader()?.let { addHeader("Authorization", it) }
            }.build()
            // FillWidth scales the photo to the sheet's width and keeps its aspect ratio.
            AsyncImage(
                model = request,
                contentDescription = stringResource(R.string.media_photo),
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}

/**
 * Top bar: back, the initials avatar, the name over the formatted phone, and the call button, kept
 * below the status bar by statusBarsPadding.
 */
@Composable
private fun ChatHeader(title: String, phone: String, onBack: () -> Unit, onCall: () -> Unit) {
    val t = tokens()
    Surface(color = t.color.surface, shadowElevation = t.elevation.hairline) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = t.space.sm, vertical = t.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BarIcon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.a11y_back), onBack)
            Box(
                Modifier.size(t.button.md).clip(CircleShape).background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) { Text(initials(title), color = t.color.saffronText, style = RocotoType.labelSm) }
            Spacer(Modifier.width(t.space.sm))
            // The weighted column takes the space between avatar and call button, so a long name
            // ellipsizes instead of pushing the button off.
            Column(Modifier.weight(1f)) {
                Text(title, color = t.color.fg, style = RocotoType.heading, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(formatPhone(phone), color = t.color.muted, style = RocotoType.dataSm)
            }
            BarIcon(Icons.Rounded.Call, stringResource(R.string.a11y_call), onCall)
        }
    }
}

/** Replaces the header while a message is selected (long press). */
@Composable
private fun SelectionBar(onClear: () -> Unit, onReply: () -> Unit, onCopy: () -> Unit) {
    // Shares the header's surface, elevation and padding, so swapping the two on selection does
    // not shift the layout.
    val t = tokens()
    Surface(color = t.color.surface, shadowElevation = t.elevation.hairline) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = t.space.sm, vertical = t.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BarIcon(Icons.Rounded.Close, stringResource(R.string.conv_clear_selection), onClear)
            // The weighted spacer pushes reply and copy to the end, opposite the clear button.
            Spacer(Modifier.weight(1f))
            BarIcon(Icons.AutoMirrored.Rounded.Reply, stringResource(R.string.conv_reply), onReply)
            BarIcon(Icons.Rounded.ContentCopy, stringResource(R.string.conv_copy), onCopy)
        }
    }
}

/**
 * Round touch target of button size lg with an icon of size lg; it is clipped before squishClick
 * so the press feedback stays inside the circle.
 */
@Composable
private fun BarIcon(icon: ImageVector, description: String, onClick: () -> Unit) {
    val t = tokens()
    Box(
        Modifier.size(t.button.lg).clip(CircleShape).squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, description, Modifier.size(t.icon.lg), tint = t.color.fg) }
}

/**
 * Text field with send, or the mic: hold to record and release to send, drag left to cancel, drag
 * up (or tap) to lock; a locked recording is sent with the send button.
 */
@Composable
private fun Composer(
    draft: String,
    onDraft: (String) -> Unit,
    replyTo: MessageDto?,
    contactName: String,
    sending: Boolean,
    rec: VoiceRecorderState,
    onCancelReply: () -> Unit,
    onSend: () -> Unit,
    onVoiceNote: (java.io.File) -> Unit,
) {
    val t = tokens()
    val ctx = LocalContext.current
    val view = LocalView.current
    // The gesture runs inside pointerInput keyed only on micAllowed; reading onVoiceNote through
    // rememberUpdatedState reaches the latest callback without restarting the gesture, and the Int
    // argument is ignored.
    val onNote = rememberUpdatedState<(java.io.File, Int) -> Unit> { file, _ -> onVoiceNote(file) }
    var micAllowed by remember {
        // The permission is read once on first composition; afterwards only the request result
        // below changes it.
        mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }
    // The result updates micAllowed, which restarts the pointerInput keyed on it with the other
    // handler.
    val askMic = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { micAllowed = it }
    // The navigation bar and keyboard insets keep the composer above both.
    Column(Modifier.fillMaxWidth().background(t.color.surface).navigationBarsPadding().imePadding()) {
        replyTo?.let { m ->
            Row(Modifier.padding(start = t.space.sm, top = t.space.sm, end = t.space.xs), verticalAlignment = Alignment.CenterVertically) {
                // A quoted assistant message is labelled as "you" and any other as the contact; a
                // null or blank text falls back to the label of the message's media type.
                QuotedReply(
                    author = if (m.role == "assistant") stringResource(R.string.conv_you) else contactName,
                    text = m.message_text?.takeIf { it.isNotBlank() } ?: stringResource(mediaLabel(m.message_type)),
                    onClick = {},
                    modifier = Modifier.weight(1f),
                )
                BarIcon(Icons.Rounded.Close, stringResource(R.string.conv_cancel_reply), onCancelReply)
            }
        }
        // This hint shows only while the finger holds the recording, not once it is locked.
        if (rec.phase == RecPhase.RECORDING) {
            Text(
                stringResource(R.string.rec_slide_lock),
                Modifier.align(Alignment.End).padding(horizontal = t.space.md, vertical = t.space.xxs),
                color = t.color.faint,
                style = RocotoType.caption,
            )
        }
        Row(Modifier.padding(t.space.sm), verticalAlignment = Alignment.CenterVertically) {
            // In IDLE the text field shows; every other phase replaces it with the recording bar.
            if (rec.phase == RecPhase.IDLE) {
                Box(
                    Modifier
                        .weight(1f)
                        .heightIn(min = t.button.lg)
                        .clip(RoundedCornerShape(t.radius.card))
                        .background(t.color.surface2)
                        .padding(horizontal = t.space.md, vertical = t.space.sm),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The hint is drawn in the same Box under the field while the draft is empty,
                    // acting as a placeholder.
                    if (draft.isEmpty()) Text(stringResource(R.string.composer_hint), color = t.color.faint, style = RocotoType.body)
                    BasicTextField(
                        value = draft,
                        onValueChange = onDraft,
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = RocotoType.body.copy(color = t.color.fg),
                        maxLines = 5,
                        cursorBrush = SolidColor(t.color.saffron),
                    )
                }
            } else {
                RecordingComposerBar(rec, Modifier.weight(1f))
            }
            Spacer(Modifier.width(t.space.sm))
            val round = Modifier.size(t.button.lg).clip(CircleShape).background(t.color.saffron)
            // The order of the cases matters: LOCKED comes first, so the button sends the
            // recording even when a draft exists. Text is sent only in IDLE. In every other case
            // the mic shows, including RECORDING, so the held gesture stays on the same Box.
            when {
                rec.phase == RecPhase.LOCKED -> Box(
                    round.squishClick { finishAndSend(rec, ctx, view, onNote.value) },
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.AutoMirrored.Rounded.Send, stringResource(R.string.rec_send), Modifier.size(t.icon.lg), tint = t.color.onSaffron) }
                // Disabled while a send runs, so one draft cannot be sent twice.
                rec.phase == RecPhase.IDLE && draft.isNotBlank() -> Box(
                    round.squishClick(enabled = !sending, onClick = onSend),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.AutoMirrored.Rounded.Send, stringResource(R.string.a11y_send), Modifier.size(t.icon.lg), tint = t.color.onSaffron) }
                else -> Box(
                    round.pointerInput(micAllowed) {
                        // The drag thresholds are converted to pixels for the gesture; at density
                        // 2.0, cancel is 220 px left and lock is 160 px up.
                        if (micAllowed) {
                            awaitPointerEventScope {
                                micRecordGesture(
                                    rec, viewConfiguration.touchSlop, MIC_CANCEL_DRAG.toPx(), MIC_LOCK_DRAG.toPx(),
                                    ctx, view, onNote,
                                )
                            }
                        } else {
                            // Without the permission a tap only asks for it, so recording needs a
                            // new press after it is granted.
                            detectTapGestures { askMic.launch(Manifest.permission.RECORD_AUDIO) }
                        }
                    },
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Rounded.Mic, stringResource(R.string.rec_record), Modifier.size(t.icon.lg), tint = t.color.onSaffron) }
            }
        }
    }
}

/** The composer while recording: time, then the slide-to-cancel hint, or the locked controls. */
@Composable
private fun RecordingComposerBar(rec: VoiceRecorderState, modifier: Modifier) {
    val t = tokens()
    val ctx = LocalContext.current
    val view = LocalView.current
    // The whole bar is clickable with RecordingComposerBarAction as its handler.
    Row(
        modifier
            .heightIn(min = t.button.lg)
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface2)
            .clickable(onClick = RecordingComposerBarAction)
            .padding(horizontal = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A small red dot marks a recording in progress.
        Box(Modifier.size(t.space.sm).clip(CircleShape).background(t.color.red))
        Spacer(Modifier.width(t.space.sm))
        // Shows elapsedMs, which the screen's effect advances only while not paused.
        Text(formatMs(rec.elapsedMs), color = t.color.fg, style = RocotoType.data)
        Spacer(Modifier.width(t.space.md))
        // Locked recordings show discard and pause or resume; held ones show the slide hint
        // instead.
        if (rec.phase == RecPhase.LOCKED) {
            Text(
                stringResource(R.string.rec_discard),
                Modifier.clip(RoundedCornerShape(t.radius.sm)).squishClick { cancelRecording(rec, ctx, view) }
                    .padding(horizontal = t.space.xs, vertical = t.space.xs),
                color = t.color.redText,
                style = RocotoType.label,
            )
            Spacer(Modifier.weight(1f))
            // Icon and description follow paused: play to resume, pause to pause, both toggled by
            // togglePause.
            Icon(
                if (rec.paused) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                stringResource(if (rec.paused) R.string.act_resume else R.string.act_pause),
                Modifier.size(t.button.md).clip(CircleShape).squishClick { rec.togglePause() }.padding(t.space.sm),
                tint = t.color.fg,
            )
        } else {
            // The hint moves with the finger's dragX and turns red, with the release-to-cancel
            // text, once inCancelZone is set.
            Text(
                stringResource(if (rec.inCancelZone) R.string.rec_release_cancel else R.string.rec_slide_cancel),
                Modifier.weight(1f).offset(RecordingBarOffset(rec.dragX)),
                color = if (rec.inCancelZone) t.color.redText else t.color.muted,
                style = RocotoType.bodySm,
                maxLines = 1,
            )
        }
    }
}

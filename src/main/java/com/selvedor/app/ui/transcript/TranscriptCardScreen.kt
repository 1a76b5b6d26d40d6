package com.selvedor.app.ui.transcript

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.selvedor.app.R
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.TranscriptEntity
import com.selvedor.app.ui.components.FullScreenSheet
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.VoicePlayback
import com.selvedor.app.ui.components.formatMs
import com.selvedor.app.ui.components.waveformFor
import com.selvedor.app.ui.components.kit.KitWaveform
import com.selvedor.app.ui.components.kit.WaveformSpec
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.shortTime
import kotlinx.coroutines.delay

/** Width of the timestamp gutter. */
private val TIMESTAMP_GUTTER = 40.dp

/** Expand `message` into a full-screen transcript card. Voice/call messages get the
 *  player docked at the bottom. Styled with the shared design tokens. */
@Composable
fun TranscriptCardScreen(m: MessageDto, contactName: String, onClose: () -> Unit) {
    val audioUrl: String? =
        if (m.message_type == "audio" || m.message_type == "call_transcript") m.media_urls.firstOrNull() else null
    DisposableEffect(audioUrl) {
        onDispose {
            val url = audioUrl
            // Stop only when the shared player is still on this message's audio. If another screen
            // has since switched it to a different URL, that playback is left running.
            if (url != null && VoicePlayback.url == url) VoicePlayback.stop()
        }
    }
    val tk = tokens()
    FullScreenSheet(
        onDismiss = onClose,
        bottomBar = { if (audioUrl != null) TranscriptPlayerBar(audioUrl) },
    ) {
            TranscriptHeader(m, contactName)
            // For pending and error, the status text replaces the body. Any other status,
            // including null, renders the transcript, with null shown as empty text.
            when (m.transcript_status) {
                "pending" -> Text(
                    stringResource(R.string.tr_transcribing),
                    Modifier.padding(tk.space.xl), color = tk.color.muted, style = RocotoType.body,
                )
                "error" -> Text(
                    stringResource(R.string.tr_failed_long),
                    Modifier.padding(tk.space.xl), color = tk.color.muted, style = RocotoType.body,
                )
                else -> TranscriptBody(m, contactName, audioUrl)
            }
        }
}

/** Header block: bold kind title + a muted metadata row (speaker · time · channel) + a
 *  hairline rule — the record's identity, separated from the words. */
@Composable
private fun TranscriptHeader(m: MessageDto, contactName: String) {
    val tk = tokens()
    val (kind, channel) = when (m.message_type) {
        "audio" -> stringResource(R.string.tr_t_voice) to stringResource(R.string.tr_ch_voice)
        "image" -> stringResource(R.string.media_photo) to stringResource(R.string.tr_ch_photo)
        "call_transcript" -> stringResource(R.string.tr_t_call) to stringResource(R.string.media_voice_call)
        "document" -> stringResource(R.string.media_document) to stringResource(R.string.tr_ch_document)
        else -> stringResource(R.string.media_message) to stringResource(R.string.brief_src_whatsapp)
    }
    // A blank contact name falls back to a role label: assistant messages read as "you" and
    // everything else as the customer.
    val who = if (contactName.isBlank())
        stringResource(if (m.role == "assistant") R.string.tr_you else R.string.tr_customer) else contactName

    Spacer(Modifier.height(tk.space.md))
    // Kind title, then the muted metadata row.
    Text(kind, Modifier.padding(horizontal = tk.space.xl), color = tk.color.fg, style = RocotoType.display)
    Row(
        Modifier.padding(start = tk.space.xl, top = tk.space.sm, end = tk.space.xl, bottom = tk.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(who, color = tk.color.muted, style = RocotoType.label)
        DotSep()
        Text(stringResource(R.string.tr_received, shortTime(m.created_at)),
            color = tk.color.muted, style = RocotoType.dataSm)
        DotSep()
        Text(channel, color = tk.color.faint, style = RocotoType.dataSm)
    }
    // The divider between the record and its words — a quiet hairline token.
    Box(Modifier.fillMaxWidth().padding(bottom = tk.space.lg)
        .height(tk.stroke.hairline).background(tk.color.border))
}

/** The dot separating metadata facts in the header block. */
@Composable
private fun DotSep() {
    val tk = tokens()
    Text(" · ", color = tk.color.faint, style = RocotoType.dataSm)
}

/** Play/pause + scrubbable waveform + elapsed/total, docked at the bottom. */
@Composable
private fun TranscriptPlayerBar(url: String) {
    val tk = tokens()
    val ctx = LocalContext.current
    val active = VoicePlayback.url == url
    val playing = active && VoicePlayback.playing
    val posMs = if (active) VoicePlayback.positionMs else 0L
    val durMs = if (active) VoicePlayback.durationMs else 0L
    // A value while the user drags the waveform; null otherwise (the live progress shows).
    val dragState = remember { mutableStateOf<Float?>(null) }
    var drag by dragState
    // Poll position only while this bar is the active, playing one.
    LaunchedEffect(active, playing) {
        // The loop re-reads VoicePlayback.playing on every pass, so it ends as soon as playback
        // pauses or finishes, without waiting for a recomposition. Ticks are skipped while
        // dragging so the live position does not overwrite the drag preview. It polls every 50 ms.
        while (active && VoicePlayback.playing) { if (drag == null) VoicePlayback.tick(); delay(50) }
    }
    // A drag value takes priority over live progress. For example, position 1500 ms of 6000 ms
    // gives 0.25. A zero or unknown duration yields 0 instead of dividing by zero.
    val frac = drag ?: if (durMs > 0) (posMs.toFloat() / durMs).coerceIn(0f, 1f) else 0f
    // The waveform bars depend only on the URL, so they are computed once per URL instead of on
    // every progress tick.
    val bars = remember(url) { waveformFor(url) }
    Surface(Modifier.fillMaxWidth(), color = tk.color.elevated,
        shadowElevation = tk.elevation.sticky) {
        Row(Modifier.fillMaxWidth().navigationBarsPadding()
            .padding(horizontal = tk.space.lg, vertical = tk.space.md),
            verticalAlignment = Alignment.CenterVertically) {
            // The button toggles the shared player for this URL. The icon follows the playing
            // state, which is true only when this URL is the active one.
            Box(Modifier.size(tk.button.lg).clip(CircleShape)
                .squishClick { togglePlayback(ctx, url) }, contentAlignment = Alignment.Center) {
                Icon(if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    stringResource(if (playing) R.string.act_pause else R.string.act_play),
                    Modifier.size(tk.button.lg * 0.82f), tint = tk.color.saffronText)
            }
            Spacer(Modifier.width(tk.space.md))
            KitWaveform(
                bars = bars, progress = frac, playedColor = tk.color.saffron,
                restColor = tk.color.faint,
                onDragStart = DragChangeHandler(dragState), onDrag = DragUpdateHandler(dragState),
                onDragEnd = SeekHandler(dragState),
                modifier = Modifier.weight(1f).height(WaveformSpec.waveHeight),
                true,
            )
            Spacer(Modifier.width(tk.space.md))
            // While dragging, the clock previews the target time. For example, frac 0.5 of a 6000
            // ms track shows 3000 ms. Otherwise it shows the live position, or 0 when this bar is
            // not the active one.
            val shown = if (drag != null && durMs > 0) (frac * durMs).toLong() else posMs
            Text("${formatMs(shown)} / ${formatMs(durMs)}",
                color = tk.color.muted, style = RocotoType.dataSm)
        }
    }
}

/** Speaker-labeled, timestamped transcript. Diarized utterances render per speaker; tapping an
 *  utterance that HAS timestamps seeks audio playback there and highlights it. Entities are
 *  colored inline and underlined; tapping one opens its provenance dialog. */
@Composable
private fun TranscriptBody(m: MessageDto, contactName: String, audioUrl: String? = null) {
    val tk = tokens()
    // The sender's role decides which side is "you"; the other side is the contact (or "customer").
    val isMe = m.role == "assistant"
    val other = contactName.ifBlank { stringResource(R.string.tr_customer) }
    val me = stringResource(R.string.tr_you)
    // When the message came from the assistant, speaker 0 is "you". Otherwise speaker 0 is the
    // contact.
    val firstSpeaker = if (isMe) me else other
    val secondSpeaker = if (isMe) other else me
    val meta = m.transcript_meta
    val utterances = meta.utterances
    val entities = meta.entities
    // A null num_speakers counts as 0, so speaker labels appear only when more than one speaker is
    // reported and there are utterances to label.
    val multiSpeaker = utterances.isNotEmpty() && (meta.num_speakers ?: 0) > 1
    val hasAudio = audioUrl != null           // tap-to-seek only makes sense with playable audio
    // Timestamps and tap-to-seek need both playable audio and at least one timed utterance.
    // Otherwise the single-block layout below is used.
    val hasTimes = hasAudio && utterances.any { it.start != null }
    val ctx = LocalContext.current
    // This value is in seconds, the same unit as utterance start and end (they are multiplied by
    // 1000 to get milliseconds). -1.0 means the player is not on this audio, so no utterance is
    // highlighted.
    val playingMs = if (VoicePlayback.url == audioUrl)
        (VoicePlayback.positionMs / 1000.0) else -1.0
    var tapped by remember { mutableStateOf<TranscriptEntity?>(null) }
    val res = LocalContext.current.resources
    // Speakers 0 and 1 map to the message sides. Any other index gets a numbered label, so speaker
    // 2 shows as number 3.
    fun nameFor(speaker: Int) = when (speaker) {
        0 -> firstSpeaker; 1 -> secondSpeaker
        else -> res.getString(R.string.tr_speaker_n, speaker + 1)
    }

    // Find the order this message fed (for the provenance readout).
    var order by remember { mutableStateOf<OrderDto?>(null) }
    LaunchedEffect(m.id) {
        // Any failure leaves order null. The provenance dialog still opens, just without an order
        // line.
        try {
            order = RocotoRepository.getInstance().orders().firstOrNull { m.id in it.source_message_ids }
        } catch (e: Exception) {
        }
    }

    Column(Modifier.padding(horizontal = tk.space.xl, vertical = tk.space.xxs)) {
        if (hasTimes) {
            // Find the utterance currently being spoken (for the active highlight). The live
            // position comes from VoicePlayback; end-less utterances span 4s.
            val activeIdx = utterances.indexOfLast {
                val s = it.start ?: return@indexOfLast false
                val e = it.end ?: (s + 4.0)
                playingMs >= 0.0 && playingMs >= s && playingMs < e
            }
            // A speaker label precedes each utterance when there are several speakers; the
            // active utterance is tinted saffron.
            utterances.forEachIndexed { i, u ->
                if (multiSpeaker) {
                    val spk = u.speaker
                    SpeakerLabel(nameFor(spk), speakerDot(spk),
                        if (i == 0) tk.space.xxs else tk.space.lg)
                }
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Text(
                        u.start?.let { formatMs((it * 1000).toLong()) } ?: "",
                        Modifier.width(TIMESTAMP_GUTTER).padding(top = tk.space.xs),
                        color = tk.color.faint, style = RocotoType.captionTabular,
                    )
                    EntityText(
                        u.text, entities,
                        Modifier.weight(1f)
                            .clip(RoundedCornerShape(tk.radius.base))
                            .background(if (activeIdx == i) tk.color.saffronDim else Color.Transparent)
                            .padding(top = tk.space.xxs2, end = tk.space.sm, bottom = tk.space.xxs2),
                        onSeek = { u.start?.let { VoicePlayback.playFromMs(ctx, audioUrl!!, (it * 1000).toLong()) } },
                        onEntity = { tapped = it },
                    )
                }
            }
        } else {
            // No timing: a single block. A recording still gets a speaker label.
            if (m.message_type == "audio" || m.message_type == "call_transcript") {
                // Untimed recordings are attributed entirely to the first speaker.
                SpeakerLabel(firstSpeaker, speakerDot(0), tk.space.xxs)
                EntityText(
                    stripSpeakerTags(m.transcript ?: ""), entities,
                    Modifier.fillMaxWidth().padding(start = tk.space.lg), onSeek = {}, onEntity = { tapped = it },
                )
            } else {
                // Images and documents: render the transcript's markdown (bold, italics, headings,
                // bullets, horizontal rules) instead of the raw markup characters.
                Text(renderDoc(stripSpeakerTags(m.transcript ?: "")), color = tk.color.fg, style = RocotoType.body)
            }
        }

        Spacer(Modifier.height(tk.space.md))
    }

    tapped?.let { ent ->
        ProvenanceDialog(entity = ent, order = order, onDismiss = { tapped = null })
    }
}

/** A speaker label: a small colored dot and the name. */
@Composable
private fun SpeakerLabel(name: String, dot: Color, top: Dp) {
    val tk = tokens()
    Row(Modifier.padding(top = top, bottom = tk.space.xs), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(tk.space.sm).clip(CircleShape).background(dot))
        Spacer(Modifier.width(tk.space.sm))
        Text(name, color = tk.color.fg, style = RocotoType.label)
    }
}

/** The speaker's identity dot (green / saffron / neutral for more than two). */
@Composable
private fun speakerDot(speaker: Int): Color {
    val tk = tokens()
    return when (speaker) { 0 -> tk.color.greenText; 1 -> tk.color.saffronText; else -> tk.color.muted }
}

/** Drop inline speaker prefixes (`Speaker 1:` / `Speaker 2:`) at the start of any line. */
private fun stripSpeakerTags(text: String): String =
    text.replace(Regex("(?im)^\\s*speaker\\s*\\d+\\s*:\\s*"), "").trim()

/** Words joined to their entities, rendered as one body. Each entity's text is found in the
 *  transcript and marked; a tap anywhere outside an entity calls [onSeek]. */
@Composable
private fun EntityText(
    text: String, entities: List<TranscriptEntity>, modifier: Modifier,
    onSeek: () -> Unit, onEntity: (TranscriptEntity) -> Unit,
) {
    val tk = tokens()
    val catColors = mapOf("producto" to (tk.color.greenDim to tk.color.greenText),
        "cantidad" to (tk.color.greenDim to tk.color.greenText),
        "fecha" to (tk.color.saffronDim to tk.color.saffronText),
        "cliente" to (tk.color.surface2 to tk.color.fg))
    val annotated = buildAnnotatedString {
        append(text)
        for (e in entities) {
            // A blank entity is skipped, because an empty needle would match at every position and
            // the loop below would never advance.
            val needle = e.text.trim(); if (needle.isEmpty()) continue
            var from = 0
            while (true) {
                // Matching ignores case and marks every occurrence. Restarting at the end of each
                // match keeps marks from overlapping and guarantees progress.
                val i = text.indexOf(needle, from, ignoreCase = true); if (i < 0) break
                val end = i + needle.length
                // Categories missing from catColors fall back to the product colors.
                val colors = catColors[e.category] ?: (tk.color.greenDim to tk.color.greenText)
                addStyle(SpanStyle(color = colors.second, background = colors.first,
                    textDecoration = TextDecoration.Underline), i, end)
                // The annotation payload is category|line index|matched text. The split on the tap
                // side reads the fields back in that same order.
                addStringAnnotation("ent", "${e.category}|${e.order_line_index}|$needle", i, end)
                from = end
            }
        }
    }
    ClickableText(
        text = annotated, modifier = modifier,
        style = RocotoType.body.copy(color = tk.color.fg),
        onClick = { off ->
            val hit = annotated.getStringAnnotations("ent", off, off).firstOrNull()
            if (hit != null) {
                val p = hit.item.split("|")
                // Missing fields fall back to an empty text, the "producto" category and line 0,
                // so a tap always produces an entity.
                onEntity(TranscriptEntity(
                    text = p.getOrElse(2) { "" }, category = p.getOrElse(0) { "producto" },
                    order_line_index = p.getOrNull(1)?.toIntOrNull() ?: 0))
            } else onSeek()
        },
    )
}

/** Short provenance readout: which quote → which order line. */
@Composable
private fun ProvenanceDialog(entity: TranscriptEntity, order: OrderDto?, onDismiss: () -> Unit) {
    val tk = tokens()
    val kind = when (entity.category) {
        "cliente" -> stringResource(R.string.ag_fld_customer)
        "fecha" -> stringResource(R.string.tr_ent_delivery)
        "cantidad" -> stringResource(R.string.ag_fld_qty)
        else -> stringResource(R.string.ag_fld_product)
    }
    // A missing order or an index beyond its lines gives a null line instead of throwing.
    val line = order?.lines?.getOrNull(entity.order_line_index)
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(tk.radius.card), color = tk.color.elevated,
            shadowElevation = tk.elevation.sheet) {
            provenanceDetails(tokens = tk, kind = kind, entity = entity, line = line)
        }
    }
}

/** Render a document/image transcript as readable type. Handles markdown's line-level constructs —
 *  horizontal rules (`---` / `***` / `___`), `#` headings, and bullets — and its inline
 *  `**bold**`, `__bold__`, `*italic*`, and `` `code`/highlight `` spans, converting each to a
 *  real style and dropping the markup characters. */
@Composable
private fun renderDoc(text: String): AnnotatedString {
    val tk = tokens()
    return buildAnnotatedString {
        // CRLF is normalised first, so a stray carriage return is never left at the end of a line,
        // where it would stop the anchored patterns from matching.
        val lines = text.replace("\r\n", "\n").trim().split("\n")
        lines.forEachIndexed { i, raw ->
            // A horizontal-rule line is a section separator — it becomes a plain line break.
            if (MD_RULE.matches(raw)) {
                // Like the last step of each line, a newline is added only between lines, so the
                // result never ends in a blank line.
                if (i < lines.size - 1) append("\n")
                return@forEachIndexed
            }
            val heading = MD_HEADING.find(raw)
            var line = heading?.groupValues?.get(2) ?: raw
            // A markdown bullet (`* `/`-`/`•`) becomes a clean bullet — `*` then a space is a list
            // marker, never italics, so its literal `*` must not reach the inline parser.
            val bullet = MD_BULLET.find(line)
            // Bullets are rewritten before inline parsing, so the list marker's `*` is never read
            // as the start of italics.
            if (bullet != null) line = "•  " + bullet.groupValues[1]
            val heads = heading != null
            // Recording the start offset before appending lets the heading weight cover the whole
            // line, including any inline spans inside it.
            val start = length
            var idx = 0
            MD_INLINE.findAll(line).forEach { m ->
                append(line.substring(idx, m.range.first))
                // Group 1 holds `**` bold and group 2 holds `__` bold; only one of them is
                // non-empty for a given match.
                val bold = m.groupValues[1].ifEmpty { m.groupValues[2] }
                if (bold.isNotEmpty()) withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append(bold) }
                else if (m.groupValues[3].isNotEmpty())
                    withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(m.groupValues[3]) }
                else if (m.groupValues[4].isNotEmpty())
                    withStyle(SpanStyle(fontWeight = FontWeight.Medium, background = tk.color.highlight)) { append(m.groupValues[4]) }
                else append(m.value)
                // range.last is inclusive, so copying resumes one past the closing marker.
                idx = m.range.last + 1
            }
            // Text after the last inline span, or the whole line when nothing matched, is copied
            // unchanged.
            if (idx < line.length) append(line.substring(idx))
            if (heads) addStyle(SpanStyle(fontWeight = FontWeight.SemiBold), start, length)
            if (i < lines.size - 1) append("\n")
        }
    }
}

// Matches the inline spans renderDoc renders: bold (**x** / __x__), italic (*x*), code/highlight.
// Bold is listed first so the alternation tries `**` before a single `*`.
private val MD_INLINE = Regex("\\*\\*(.+?)\\*\\*|__(.+?)__|\\*(.+?)\\*|`(.+?)`")
// A horizontal-rule line: three or more of `-`, `*`, `_` (`---`, `***`, `___`).
private val MD_RULE = Regex("^\\s*[-*_]{3,}\\s*$")
// An ATX heading line (`# … ` through `###### …`), captured so its marks can be dropped.
private val MD_HEADING = Regex("^(#{1,6})\\s+(.*)$")
// A markdown bullet line (`* item`, `- item`, `• item`) — the marker becomes a clean `•  `.
private val MD_BULLET = Regex("^\\s*[-*•]\\s+(.*)$")

/*
 * Draws one chat message as a full-width row whose bubble sits right for outgoing messages and
 * left for incoming ones, with a smaller tail corner on the sender's side. MessageBubble picks the
 * content by message_type: text with the time placed inline, a voice chip, a sized image, or an
 * icon label for other media. Non-text messages also get a transcript-status cue and a time row.
 * Taps route to the image viewer or the transcript. A long press hands selection to the caller,
 * and a reaction popup is placed above or below the bubble using its measured vertical position.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvedor.app.R
import com.selvedor.app.data.ApiClient
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.TranscriptEntity
import com.selvedor.app.ui.components.QuotedReply
import com.selvedor.app.ui.components.ReactionBar
import com.selvedor.app.ui.components.TickState
import com.selvedor.app.ui.components.WaTicks
import com.selvedor.app.ui.components.formatMs
import com.selvedor.app.ui.components.kit.VoiceChip
import com.selvedor.app.ui.components.swipeToReply
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.concentricRadius
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.shortTime
import kotlin.math.max

/** Ancho de burbuja de voz: suficiente para que quepan el play y la franja. */
private val VOICE_BUBBLE_WIDTH = 248.dp

/** Padding de la burbuja alrededor de la nota de voz. */
private val AUDIO_NEST_GAP = 6.dp

/**
 * Stateless apart from the measured anchor position. The caller owns selection and reaction
 * visibility: a long press calls onLongPress, and the caller is expected to pass back selected and
 * reactionsVisible. Tapping a selected bubble, or dismissing the popup, calls onClearSelection. A
 * non-null reaction both draws a badge and enlarges the bubble's bottom padding.
 */
@Composable
fun MessageBubble(
    m: MessageDto,
    onOpenTranscript: (MessageDto) -> Unit = {},
    onOpenImage: (String) -> Unit = {},
    reaction: String? = null,
    onReply: () -> Unit = {},
    onReact: (String) -> Unit = {},
    contactName: String = "",
    selected: Boolean = false,
    reactionsVisible: Boolean = false,
    onLongPress: () -> Unit = {},
    onClearSelection: () -> Unit = {},
) {
    val t = tokens()
    val isOut = m.role == "assistant" // TU mensaje → derecha; del contacto → izquierda
    // True for every type other than "text", including images and unknown types. The tap handler
    // checks for images before it consults this flag.
    val isMedia = m.message_type != "text"
    // Cola en una esquina con radius.sm; el resto de las esquinas en radius.card.
    // El menú de reacciones va por encima del mensaje (52 dp arriba) si el mensaje está a más
    // de 150 dp del tope de la pantalla; si no, debajo del borde inferior.
    // Hasta la primera medición se asume una posición baja (2000 px).
    val density = LocalDensity.current
    // Written by the Box's onGloballyPositioned callback below. Because it is mutable state, each
    // new measured y triggers a recomposition that can flip the popup between above and below.
    var anchorTopPx by remember { mutableStateOf(2000f) }
    val thresholdPx = with(density) { 150.dp.toPx() }

    // For example, at density 2.0 the threshold is 300 px, so a bubble whose top is at 250 px
    // gives above = false and the popup opens under it.
    val above = anchorTopPx > thresholdPx

    val bubbleColor = if (isOut) t.color.chatOutBubble else t.color.chatInBubble
    val border = if (isOut) t.color.chatOutBorder else t.color.chatInBorder
    // Corner order is topStart, topEnd, bottomEnd, bottomStart. Outgoing bubbles get the small
    // radius at top-end and incoming ones at top-start, which forms the tail.
    val shape = if (isOut) {
        RoundedCornerShape(
            t.radius.card, t.radius.sm,
            t.radius.card, t.radius.card,
        )
    } else {
        RoundedCornerShape(
            t.radius.sm, t.radius.card,
            t.radius.card, t.radius.card,
        )
    }
    // background comes before padding so the selection tint covers the padding too. Swipe-to-reply
    // is switched off while the row is selected.
    Row(
        Modifier
            .fillMaxWidth()
            // Franja de selección a todo el ancho.
            .background(if (selected) t.color.saffronDim else Color.Transparent)
            .padding(horizontal = t.space.sm, vertical = t.space.xxs)
            .swipeToReply(!selected, onReply),
        horizontalArrangement = if (isOut) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Contenedor de la burbuja: mide su posición para ubicar el menú de reacciones.
        Box(Modifier.onGloballyPositioned { anchorTopPx = it.positionInRoot().y }) {
            if (reactionsVisible) {
                // Arriba o abajo de la burbuja según [above], del lado del remitente.
                val popupDestination = if (isOut && above) {
                    Alignment.TopEnd
                } else if (isOut) {
                    Alignment.BottomEnd
                } else if (above) {
                    Alignment.TopStart
                } else {
                    Alignment.BottomStart
                }
                // A negative y offset of 52 dp lifts the popup clear of the bubble's top edge;
                // otherwise it drops a space.sm gap below the bottom edge. Being non-focusable, it
                // leaves the keyboard and focus where they were.
                Popup(
                    alignment = popupDestination,
                    offset = IntOffset(
                        x = 0,
                        y = with(density) { if (above) -52.dp.roundToPx() else t.space.sm.roundToPx() },
                    ),
                    onDismissRequest = onClearSelection,
                    properties = PopupProperties(focusable = false), // sin tomar el foco
                ) { ReactionBar(onReact, onClearSelection) }
            }
            Surface(
                modifier = Modifier
                    .widthIn(max = t.chat.bubbleMaxWidth)
                    .pointerInput(m.id, selected) { // tap = abrir · long press = menú
                        // pointerInput restarts its block only when m.id or selected changes.
                        // Keying on selected is what makes the onTap choice below switch to
                        // clearing selection once the bubble is selected.
                        detectTapGestures(
                            onLongPress = { _: Offset -> onLongPress() },
                            onTap = when {
                                selected -> { _: Offset -> onClearSelection() }
                                m.message_type == "image" -> { _: Offset ->
                                    m.media_urls.firstOrNull()?.let(onOpenImage)
                                }
                                isMedia -> { _: Offset -> onOpenTranscript(m) }
                                else -> null
                            },
                        )
                    },
                shape = shape,
                color = bubbleColor,
                shadowElevation = t.elevation.hairline,
                border = BorderStroke(t.stroke.hairline, border),
            ) {
                // Multimedia: padding más cerrado; la nota de voz usa un hueco fijo.
                val padX = when (m.message_type) {
                    "image" -> t.space.xxs2
                    "audio" -> AUDIO_NEST_GAP
                    else -> t.space.md
                }
                // Text bubbles use md at the start and sm at the end. TextWithInlineMeta subtracts
                // exactly md + sm from bubbleMaxWidth when it computes its wrap width.
                val padEnd = when (m.message_type) {
                    "image" -> t.space.xxs2
                    "audio" -> AUDIO_NEST_GAP
                    else -> t.space.sm
                }
                val padTop = when (m.message_type) {
                    "image" -> t.space.xxs2
                    "audio" -> AUDIO_NEST_GAP
                    else -> t.space.sm
                }
                // A reaction takes precedence over the media-specific value and reserves lg at the
                // bottom so the badge overlapping the lower edge does not cover the content.
                val padBottom = when {
                    reaction != null -> t.space.lg
                    m.message_type == "image" -> t.space.xxs2
                    m.message_type == "audio" -> AUDIO_NEST_GAP
                    else -> t.space.xs
                }
                // Because the width is intrinsic, the fillMaxWidth row in the media branch spans
                // only the widest child rather than the full bubble maximum.
                Column(
                    Modifier
                        .width(IntrinsicSize.Max) // encoge al contenido acotado por widthIn
                        .padding(start = padX, end = padEnd, top = padTop, bottom = padBottom),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Null or blank reply text shows nothing. The quoted author is contactName for
                    // outgoing bubbles and the localized "you" string for incoming ones. The quote
                    // itself is not clickable.
                    m.reply_to_text?.takeIf { it.isNotBlank() }?.let { quoted ->
                        QuotedReply(
                            author = if (isOut) contactName else stringResource(R.string.conv_you),
                            text = quoted,
                            onClick = {},
                            modifier = Modifier.padding(bottom = t.space.xs),
                        )
                    }
                    // Text messages draw their time and ticks inside TextWithInlineMeta, so they
                    // skip the separate MetaRow used for media.
                    if (m.message_type == "text") {
                        TextWithInlineMeta(
                            text = m.message_text.orEmpty(),
                            time = shortTime(m.created_at),
                            isOut = isOut,
                            entities = m.transcript_meta.entities,
                        )
                    } else {
                        // Any type besides audio and image falls through to the generic
                        // icon-and-label view.
                        when (m.message_type) {
                            "audio" -> BubbleVoice(m, isOut)
                            "image" -> ImageContent(m, isOut)
                            else -> MediaLabel(m)
                        }
                        // Estado de la transcripción a la izquierda y hora a la derecha, en la misma fila.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(top = t.space.xxs),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Tocar el indicador abre la transcripción, igual que el tap de burbuja.
                            TranscriptCue(
                                m,
                                onOpen = { onOpenTranscript(m) },
                            )
                            // The weighted spacer pushes the time to the far end of the row, while
                            // the transcript cue stays at the start.
                            Spacer(Modifier.weight(1f))
                            MetaRow(shortTime(m.created_at), isOut)
                        }
                    }
                }
            }
            // Reacción elegida, anclada abajo de la burbuja.
            reaction?.let { selectedReaction ->
                Surface(
                    Modifier
                        .align(if (isOut) Alignment.BottomEnd else Alignment.BottomStart)
                        .padding(start = t.space.sm, end = t.space.sm, bottom = t.space.sm),
                    shape = CircleShape,
                    color = t.color.elevated,
                    shadowElevation = t.elevation.card,
                    border = BorderStroke(t.stroke.hairline, t.color.border),
                ) {
                    // The badge shows the reaction string as given, in a small circular surface
                    // that overlaps the bubble's bottom corner.
                    Text(
                        text = selectedReaction,
                        modifier = Modifier.padding(horizontal = t.space.xs, vertical = t.space.xxs),
                        style = RocotoType.bodySm,
                    )
                }
            }
        }
    }
}

/**
 * Texto con la hora (y los ticks si es saliente) en la última línea cuando cabe a continuación
 * de ella, alineada abajo a la derecha. Si no cabe, la hora baja a una línea aparte alineada a
 * la derecha.
 */
@Composable
private fun TextWithInlineMeta(
    text: String,
    time: String,
    isOut: Boolean,
    entities: List<TranscriptEntity> = emptyList(),
) {
    val t = tokens()
    val density = LocalDensity.current
    // Measures off-screen so the layout can decide, before drawing, whether the time fits after
    // the last text line.
    val measurer = rememberTextMeasurer()
    val style = RocotoType.bodySm
    // Entidades resaltadas en saffron dentro del texto.
    val highlightColor = t.color.saffronText
    val highlightedText = remember(text, entities, highlightColor) {
        highlightEntities(text, entities, highlightColor)
    }
    // Uses the same wrap width the text will get inside the bubble: the maximum bubble width minus
    // the md start and sm end text padding, floored at 1 px.
    val maxPx = with(density) {
        (t.chat.bubbleMaxWidth - t.space.md - t.space.sm).toPx().toInt().coerceAtLeast(1)
    }
    val metaStyle = RocotoType.captionTabular
    // Measured with the same highlighted string and style as the rendered Text, so the measured
    // lines match the drawn ones.
    val measured = measurer.measure(
        text = highlightedText,
        style = style,
        constraints = Constraints(maxWidth = maxPx),
    )
    // The right edge of the last wrapped line, or 0 when there are no lines. The meta is appended
    // after this point.
    val lastEnd = if (measured.lineCount > 0) measured.getLineRight(measured.lineCount - 1) else 0f
    val textW = measured.size.width.toFloat()
    // Only the time is measured. The ticks of an outgoing message are estimated as a fixed 16 dp
    // in the sum below.
    val metaW = measurer.measure(AnnotatedString(time), metaStyle).size.width.toFloat()
    // Entra en la línea ↔ cabe a continuación de la última línea (sin solaparla).
    val lineWithMeta = lastEnd + metaW + (if (isOut) with(density) { 16.dp.toPx() } else 0f) +
        (with(density) { t.space.sm.toPx() })
    val fits = lineWithMeta <= maxPx

    val meta: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(time, color = t.color.faint, style = metaStyle)
            if (isOut) {
                Spacer(Modifier.size(t.space.xxs2))
                WaTicks(TickState.DELIVERED)
            }
        }
    }
    if (fits) {
        // The width is the larger of the text and the last line plus meta. A short final line with
        // a long time can therefore widen the box beyond the text, and the BottomEnd meta never
        // overlaps the glyphs.
        val boxWidth = with(density) { max(textW, lineWithMeta).toDp() }
        Box(Modifier.width(boxWidth)) {
            Text(highlightedText, color = t.color.fg, style = style)
            Box(Modifier.align(Alignment.BottomEnd)) { meta() }
        }
    } else {
        // When the meta does not fit, the column takes the text's measured width and the meta row
        // right-aligns beneath it on its own line.
        val textWidth = with(density) { textW.toDp() }
        Column(Modifier.width(textWidth)) {
            Text(highlightedText, color = t.color.fg, style = style)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { meta() }
        }
    }
}

/**
 * Resalta cada ocurrencia de los términos de [entities] en el texto (saffron + semibold).
 * Búsqueda sin distinguir mayúsculas sobre `lowercase()` del texto; ignora términos de menos
 * de 2 caracteres.
 */
private fun highlightEntities(
    text: String,
    entities: List<TranscriptEntity>,
    color: androidx.compose.ui.graphics.Color,
): AnnotatedString {
    // Nothing to search, so the plain text is returned without spans.
    if (entities.isEmpty() || text.isBlank()) return AnnotatedString(text)
    // Hits are found in the lowercased copy, and their offsets are applied to the original text.
    val lowerText = text.lowercase()
    val ranges = ArrayList<IntRange>()
    entities.forEach { entity ->
        val needle = entity.text.trim().lowercase()
        // The minimum length also keeps an empty needle out. indexOf would match an empty needle
        // at every position without advancing from.
        if (needle.length < 2) return@forEach
        var from = 0
        // Finds non-overlapping hits per entity. For example, "ana" in "banana" matches at index 1
        // and the search resumes at 4, so one range is added. Ranges from different entities may
        // overlap and are styled independently.
        while (from < lowerText.length) {
            val hit = lowerText.indexOf(needle, from)
            if (hit < 0) break
            ranges += hit until hit + needle.length
            from = hit + needle.length
        }
    }
    if (ranges.isEmpty()) return AnnotatedString(text)
    return buildAnnotatedString {
        append(text)
        // IntRange.last is inclusive while addStyle takes an exclusive end, hence last + 1.
        ranges.forEach { r ->
            addStyle(SpanStyle(color = color, fontWeight = FontWeight.SemiBold), r.first, r.last + 1)
        }
    }
}

/**
 * Nota de voz dentro de la burbuja con [VoiceChip], con colores según el sentido del mensaje.
 */
@Composable
private fun BubbleVoice(dto: MessageDto, isOut: Boolean) {
    val t = tokens()
    // Only the first media URL is played. A message with no URLs passes null to the chip.
    val audioUrl = dto.media_urls.firstOrNull()
    // Radios concéntricos con la burbuja, descontando el hueco [AUDIO_NEST_GAP].
    val playerShape = if (isOut) {
        val outer = concentricRadius(t.radius.card, AUDIO_NEST_GAP)
        RoundedCornerShape(
            outer,
            concentricRadius(t.radius.sm, AUDIO_NEST_GAP),
            outer,
            outer,
        )
    } else {
        val inner = concentricRadius(t.radius.sm, AUDIO_NEST_GAP)
        RoundedCornerShape(
            inner,
            concentricRadius(t.radius.card, AUDIO_NEST_GAP),
            concentricRadius(t.radius.card, AUDIO_NEST_GAP),
            concentricRadius(t.radius.card, AUDIO_NEST_GAP),
        )
    }
    // duration_sec is converted to milliseconds for formatMs; for example, 12.5 becomes 12500. A
    // missing duration gives an empty label. The timestamp is left empty because the row under the
    // chip shows the time. Outgoing chips are transparent so the bubble color shows through.
    VoiceChip(
        audioUrl = audioUrl,
        durationLabel = dto.transcript_meta.duration_sec?.let { formatMs((it * 1000).toLong()) }.orEmpty(),
        timestamp = "",
        modifier = Modifier.width(VOICE_BUBBLE_WIDTH),
        shape = playerShape,
        containerColor = if (isOut) Color.Transparent else t.color.surface2,
        borderColor = if (isOut) t.color.chatOutBorder else t.color.border,
        playedColor = if (isOut) t.color.saffronText else t.color.saffron,
        unplayedColor = if (isOut) t.color.saffronText.copy(alpha = 0.3f) else t.color.faint,
        timeColor = if (isOut) t.color.saffronText else t.color.muted,
        playTint = t.color.saffronText,
    )
}

/**
 * Sizes the image frame from its aspect ratio, clamped to the chat's maximum image width and
 * height, and optionally shows a caption with the time below it.
 */
@Composable
private fun ImageContent(dto: MessageDto, isOut: Boolean) {
    val t = tokens()
    val context = LocalContext.current
    val imageUrl = dto.media_urls.firstOrNull()
    val hasCaption = !dto.message_text.isNullOrBlank()
    // Null until the image has loaded once. Keying remember on the URL resets it when the
    // message's image changes.
    var aspect by remember(imageUrl) { mutableStateOf<Float?>(null) }
    // Suppose imageMaxWidth were 240 dp and imageMaxHeight 320 dp. Aspect 2 gives 240×120. Aspect
    // 0.5 gives 160×320. Aspect 0.9 needs 288 wide at full height, which exceeds 240, so it
    // becomes 240×266.7. Until the aspect is known, the frame is a 240×240 square.
    val frame = aspect?.let { value ->
        if (value >= 1f) {
            val height = t.chat.imageMaxWidth / value
            if (height > t.chat.imageMaxHeight) value * t.chat.imageMaxHeight to t.chat.imageMaxHeight
            else t.chat.imageMaxWidth to height
        } else {
            val width = value * t.chat.imageMaxHeight
            if (width > t.chat.imageMaxWidth) t.chat.imageMaxWidth to t.chat.imageMaxWidth / value
            else width to t.chat.imageMaxHeight
        }
    } ?: (t.chat.imageMaxWidth to t.chat.imageMaxWidth)

    Column(
        Modifier.width(frame.first),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Without a URL, no image area is drawn; only the caption, if any, remains.
        if (imageUrl != null) {
            Box(contentAlignment = Alignment.TopStart) {
                // A captioned image uses one uniform radius since text follows it. An uncaptioned
                // image copies the bubble's tail corners.
                val imageShape = if (hasCaption) {
                    RoundedCornerShape(t.radius.base)
                } else if (isOut) {
                    RoundedCornerShape(
                        t.radius.card, t.radius.sm, t.radius.card, t.radius.card,
                    )
                } else {
                    RoundedCornerShape(
                        t.radius.sm, t.radius.card, t.radius.card, t.radius.card,
                    )
                }
                // The Authorization header is added only when ApiClient returns a value; otherwise
                // the request goes out without it.
                val request = ImageRequest.Builder(context).data(imageUrl).apply {
                    ApiClient.mediaAuthHeader()?.let { addHeader("Authorization", it) }
                }.crossfade(true).build()
                // Crop fills the provisional square frame. Once onSuccess sets the aspect, the
                // recomposition resizes the frame to the real proportions.
                AsyncImage(
                    model = request,
                    contentDescription = stringResource(R.string.media_photo),
                    modifier = Modifier
                        .width(frame.first)
                        .height(frame.second)
                        .clip(imageShape)
                        .background(t.color.surface2),
                    onSuccess = { snapshot ->
                        val drawable = snapshot.result.drawable
                        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                            // Drawables without an intrinsic size report non-positive dimensions.
                            // These are skipped, which leaves the square frame and avoids dividing
                            // by zero.
                            aspect = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
                        }
                    },
                    contentScale = ContentScale.Crop,
                )
            }
        }
        if (hasCaption) {
            Spacer(Modifier.size(t.space.xs))
            // hasCaption has already ensured message_text is non-null and not blank. Caption text
            // is not given entities, so it gets no highlighting.
            TextWithInlineMeta(dto.message_text!!, shortTime(dto.created_at), isOut)
        }
    }
}

/** Label de media no-texto (documento, llamada u otro archivo) con su icono. */
@Composable
private fun MediaLabel(dto: MessageDto) {
    val t = tokens()
    // Types without a specific mapping get the generic file icon and label.
    val (icon, label) = mediaIconLabel(dto.message_type)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            icon,
            contentDescription = label,
            modifier = Modifier.size(t.icon.md),
            tint = t.color.saffronText,
        )
        Spacer(Modifier.size(t.space.sm))
        Text(label, color = t.color.fg, style = RocotoType.label)
    }
    // Si hay texto junto al media (caption), lo mostramos debajo.
    dto.message_text?.takeIf { it.isNotBlank() }?.let {
        // Shown only for non-blank message text, as a caption under the icon row.
        Spacer(Modifier.size(t.space.xxs))
        Text(it, color = t.color.fg, style = RocotoType.bodySm)
    }
}

/**
 * Indicador del estado de transcripción de un media no-texto, según [MessageDto.transcript_status]:
 * - "done"    → enlace a la transcripción (si hay texto); tocarlo llama a [onOpen].
 * - "pending" → punto saffron + aviso de que se está transcribiendo.
 * - "error"   → aviso de fallo.
 * - otro      → nada.
 */
@Composable
private fun TranscriptCue(
    dto: MessageDto,
    modifier: Modifier = Modifier,
    onOpen: () -> Unit,
) {
    // Text messages have no transcript cue.
    if (dto.message_type == "text") return
    val t = tokens()
    // Any status other than pending, error or done draws nothing, and so does done when the
    // transcript is null or blank.
    when (dto.transcript_status) {
        "pending" -> {
            Spacer(Modifier.size(t.space.xs))
            Row(modifier, verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(t.space.xs)
                        .clip(CircleShape)
                        .background(t.color.saffron),
                )
                Spacer(Modifier.size(t.space.xs))
                Text(stringResource(R.string.tr_transcribing), color = t.color.muted, style = RocotoType.labelSm)
            }
        }
        "error" -> {
            Spacer(Modifier.size(t.space.xs))
            Text(
                stringResource(R.string.tr_failed_short),
                color = t.color.redText,
                style = RocotoType.labelSm,
            )
        }
        "done" -> {
            // Solo cuando hay transcripción que abrir.
            if (!dto.transcript.isNullOrBlank()) {
                Spacer(Modifier.size(t.space.xxs2))
                // clip comes before clickable so the press ripple follows the rounded shape. The
                // padding sits inside clickable, which enlarges the touch area around the label
                // and arrow.
                Row(
                    modifier
                        .clip(RoundedCornerShape(t.radius.sm))
                        .clickable { onOpen() }
                        .padding(
                            start = t.space.sm,
                            top = t.space.xs,
                            end = t.space.xs,
                            bottom = t.space.xs,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.cue_transcription),
                        color = t.color.saffronText,
                        style = RocotoType.labelSm,
                    )
                    Spacer(Modifier.size(t.space.xxs))
                    Icon(
                        Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(t.icon.sm),
                        tint = t.color.saffronText,
                    )
                }
            }
        }
    }
}

/**
 * Fila de metadata al pie de la burbuja: hora (si [showTime]) y ticks si el mensaje es saliente.
 */
@Composable
private fun MetaRow(
    time: String,
    isOut: Boolean,
    showTime: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // Used for media bubbles. Text bubbles render their own inline time through
    // TextWithInlineMeta.
    val t = tokens()
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        if (showTime) {
            Text(time, color = t.color.faint, style = RocotoType.captionTabular)
        }
        if (isOut) {
            // The gap before the ticks is added only when a time precedes them, so tick-only rows
            // have no leading space.
            if (showTime) Spacer(Modifier.size(t.space.xxs2))
            // Ticks estimados: siempre entregado (✓✓).
            WaTicks(TickState.DELIVERED)
        }
    }
}

/** Icono + label de un message_type no-texto (audio e imagen no pasan por acá). */
@Composable
private fun mediaIconLabel(type: String): Pair<ImageVector, String> =
    when (type) {
        "document" -> Icons.Rounded.Description to stringResource(R.string.media_document)
        "call_transcript" -> Icons.Rounded.Phone to stringResource(R.string.media_voice_call)
        else -> Icons.Rounded.Description to stringResource(R.string.media_file)
    }

/*
 * Renders a customer's source messages as chat-style content, either as a single left-aligned
 * bubble or as a tappable card with an avatar, the name, a pill and every message listed below.
 * Both entry points hand each message to SourceBody. SourceBody shows a voice chip with a
 * toggleable transcript for audio messages that have a media URL, and a text row with the time for
 * everything else. Tapping the card or its pill calls onOpenChat. Whether a transcript is shown
 * lives in remembered state per message, keyed by the message id.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChatBubbleOutline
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.selvedor.app.R
import com.selvedor.app.data.MessageDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials
import com.selvedor.app.util.shortTime

/**
 * Shows one message in the same bubble look as an incoming chat message, without the larger layout
 * used by the spotlight.
 */
@Composable
fun SourceMessageBubble(m: MessageDto, modifier: Modifier = Modifier) {
    val t = tokens()
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The Surface takes 90% of the row width. Only its top-start corner uses the smaller
        // radius, and the other three use the card radius.
        Surface(
            modifier = Modifier.fillMaxWidth(0.9f),
            shape = RoundedCornerShape(t.radius.sm, t.radius.card, t.radius.card, t.radius.card),
            // Misma paleta que un mensaje del cliente en el chat.
            color = t.color.chatInBubble,
            shadowElevation = t.elevation.hairline,
            border = BorderStroke(t.stroke.hairline, t.color.chatInBorder)
        ) { Column(Modifier.padding(horizontal = t.space.sm, vertical = t.space.xs),
            verticalArrangement = Arrangement.spacedBy(t.space.xxs)) {
                SourceBody(m, large = false)
            } }
        // The weighted Spacer absorbs the leftover width, which keeps the bubble pinned to the
        // start edge.
        Spacer(Modifier.weight(1f))
    }
}

/** Spotlight con la conversación del cliente: header con avatar + nombre + botón que
 *  abre el chat completo, y debajo cada mensaje con su hora. */
@Composable
fun BriefSourceSpotlight(
    customerName: String,
    messages: List<MessageDto>,
    onOpenChat: () -> Unit,
    modifier: Modifier = Modifier
) {
    val t = tokens()
    // The whole card is clickable, so a tap anywhere on it, not just on the pill, calls
    // onOpenChat.
    Surface(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.card)).squishClick { onOpenChat() },
        shape = RoundedCornerShape(t.radius.card),
        color = t.color.elevated,
        shadowElevation = t.elevation.card,
        border = BorderStroke(t.stroke.hairline, t.color.border)
    ) {
        Column(Modifier.padding(t.space.lg), verticalArrangement = Arrangement.spacedBy(t.space.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar is a circle the size of a medium button, filled with the initials
                // derived from customerName.
                Box(
                    Modifier.size(t.button.md).clip(CircleShape).background(t.color.saffronDim),
                    contentAlignment = Alignment.Center
                ) { Text(initials(customerName), color = t.color.saffronText, style = RocotoType.labelSm) }
                Spacer(Modifier.width(t.space.sm))
                // The weight lets the name take whatever width the avatar and pill leave free, so
                // a long name is ellipsized on one line instead of pushing the pill out.
                Text(customerName, color = t.color.fg, style = RocotoType.heading,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f))
                // Pill: icono de chat + texto, abre el chat completo.
                Row(
                    Modifier
                        .clip(RoundedCornerShape(t.radius.pill))
                        .border(BorderStroke(t.stroke.hairline, t.color.borderStrong),
                            RoundedCornerShape(t.radius.pill))
                        .squishClick { onOpenChat() }
                        .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The same string serves as the icon's contentDescription and as the visible
                    // label.
                    Icon(Icons.Rounded.ChatBubbleOutline, contentDescription = stringResource(R.string.brief_full_chat),
                        Modifier.size(t.icon.sm), tint = t.color.fg)
                    Spacer(Modifier.width(t.space.xs))
                    Text(stringResource(R.string.brief_full_chat), color = t.color.fg, style = RocotoType.labelSm)
                }
            }
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(t.space.sm),
                horizontalAlignment = Alignment.CenterHorizontally) {
                // An empty list leaves this column empty, so only the header row is drawn.
                messages.forEach { dto -> SourceBody(dto, large = true) }
            }
        }
    }
}

@Composable
private fun SourceBody(m: MessageDto, large: Boolean) {
    val t = tokens()
    // Estado local por mensaje, reiniciado al cambiar el id.
    var showTranscript by remember(m.id) { mutableStateOf(false) }
    // Only the first media URL is used, and any further URLs are ignored.
    val audio = m.media_urls.firstOrNull()
    // An audio message with no URL falls through to the text branch. That branch shows
    // message_text or the transcript if present, and otherwise an empty string, because "audio"
    // matches neither placeholder.
    if (m.message_type == "audio" && audio != null) {
        // A missing duration becomes an empty label rather than "0:00".
        val d = m.transcript_meta.duration_sec?.let { fmt(it) } ?: ""
        VoiceChip(audioUrl = audio, durationLabel = d, timestamp = shortTime(m.created_at),
            large = large)
        // Tap revela/oculta la transcripción (sin la etiqueta "Speaker N:" inicial).
        val cleanTranscript = m.transcript?.replaceFirst(Regex("^\\s*Speaker \\d+:\\s*"), "")?.trim()
        // A blank or missing transcript hides the toggle entirely.
        if (!cleanTranscript.isNullOrBlank()) {
            Spacer(Modifier.size(t.space.xs))
            // While collapsed, the text shows the tap-to-show label in saffron. Once expanded, it
            // shows the cleaned transcript in the normal foreground color.
            Text(
                if (showTranscript) cleanTranscript else stringResource(R.string.tr_show_transcript),
                modifier = Modifier.clip(RoundedCornerShape(t.radius.sm))
                    .squishClick { showTranscript = !showTranscript }
                    .padding(vertical = t.space.xxs),
                style = if (large) RocotoType.bodySm else RocotoType.labelSm,
                color = if (showTranscript) t.color.fg else t.color.saffronText
            )
        }
    } else {
        // The fallback order is non-blank text, then the transcript with its speaker prefix
        // stripped, then a type placeholder. For example, "  Speaker 2:  hola" becomes "hola".
        // Unlike the audio branch, this result is not trimmed at the end.
        val text = m.message_text?.takeIf { it.isNotBlank() }
            ?: m.transcript?.replaceFirst(Regex("^\\s*Speaker \\d+:\\s*"), "")?.takeIf { it.isNotBlank() }
            ?: when (m.message_type) {
                "image" -> stringResource(R.string.media_photo)
                "document" -> stringResource(R.string.media_document)
                else -> ""
            }
        // Hora al lado del texto, alineada abajo.
        Row(verticalAlignment = Alignment.Bottom) {
            // The weighted text fills the row, so the time stays at the end edge, aligned to the
            // bottom of multi-line text.
            Text(text, style = if (large) RocotoType.body else RocotoType.bodySm, color = t.color.fg,
                modifier = Modifier.weight(1f))
            Spacer(Modifier.width(t.space.sm))
            Text(shortTime(m.created_at), style = RocotoType.captionTabular, color = t.color.faint)
        }
    }
}

/**
 * Formats seconds as minutes:seconds, truncating fractions and leaving minutes uncapped. For
 * example, 125.9 gives 2:05 and 3725 gives 62:05.
 */
private fun fmt(sec: Double): String { val s = sec.toInt(); return "${s / 60}:" + (s % 60).toString().padStart(2, '0') }

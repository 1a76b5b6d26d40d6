/*
 * Shows the chat list from InboxViewModel's state. While the search box has text, it shows search
 * results fetched straight from RocotoRepository instead. The query lives in a MutableState owned
 * by InboxScreen, and a LaunchedEffect keyed on it waits 300 ms and then searches, so results
 * follow only the last text typed. Conversation rows and message hits share one InboxRow layout:
 * ConversationRow and MessageHitRow turn their data into a name, a time and a line of text. Lazy
 * list content, keys and content types come from helper classes and functions built from each
 * list.
 */
package com.selvedor.app.ui.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selvedor.app.R
import com.selvedor.app.data.ConversationDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.SearchHitDto
import com.selvedor.app.data.SearchResponse
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoIcon
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials
import com.selvedor.app.util.shortTime
import kotlinx.coroutines.delay

/** Sangría del divisor entre filas: el padding (16 dp) + el avatar (42 dp) + el hueco (12 dp). */
internal val ROW_DIVIDER_INSET = 70.dp

/**
 * Chats: las conversaciones que sondea [InboxViewModel] y, con texto en el buscador, los chats y
 * mensajes que devuelve la búsqueda. [onOpenChat] recibe teléfono, nombre y el id del mensaje a
 * resaltar ("" para abrir sin resaltar).
 */
@Composable
fun InboxScreen(
    onOpenChat: (phone: String, name: String, highlightId: String) -> Unit,
    onVerTodos: () -> Unit,
    onConfigAgente: () -> Unit,
    vm: InboxViewModel = viewModel(),
) {
    val t = tokens()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below started, so the
    // list keeps the last value it received.
    val state by vm.state.collectAsStateWithLifecycle()
    // The MutableState object itself is handed to InboxScreenQueryChange below, which is why it is
    // kept apart from the delegated query value.
    val queryState = remember { mutableStateOf("") }
    val query by queryState
    // null mientras no hay búsqueda (o no ha llegado respuesta).
    var results by remember { mutableStateOf<SearchResponse?>(null) }
    LaunchedEffect(query) {
        // Results are cleared first, so a new query never shows the previous query's hits during
        // the wait.
        results = null
        if (query.isBlank()) return@LaunchedEffect
        // Cada tecla reinicia el efecto, así que solo busca cuando se deja de escribir.
        delay(300)
        // A failed search becomes null, which InboxSearch draws as nothing rather than as no
        // matches. Example: typing a and then ab within 300 ms cancels the first effect during its
        // delay, so only ab is sent, after trimming.
        results = runCatching { RocotoRepository.getInstance().search(query.trim()) }.getOrNull()
    }

    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = t.space.lg, end = t.space.sm, top = t.space.md, bottom = t.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(stringResource(R.string.nav_chats), Modifier.weight(1f), color = t.color.fg, style = RocotoType.h1)
            Text(
                stringResource(R.string.inb_clientes),
                Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .squishClick(onClick = onVerTodos)
                    .background(t.color.surface2)
                    .padding(horizontal = t.space.md, vertical = t.space.xs),
                color = t.color.fg,
                style = RocotoType.label,
            )
            Box(
                Modifier.size(t.button.lg).clip(CircleShape).squishClick(onClick = onConfigAgente),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Rounded.SmartToy, stringResource(R.string.inb_manager_cd), Modifier.size(t.icon.lg), tint = t.color.fg)
            }
        }
        SearchField(query, InboxScreenQueryChange(queryState))
        // A non-blank query always takes precedence over the list, even with no conversations. A
        // query of spaces alone counts as blank, so it shows the normal list.
        if (query.isNotBlank()) {
            InboxSearch(results, onOpenChat)
        } else if (state.conversations.isEmpty()) {
            Column(
                Modifier.fillMaxSize().padding(t.space.xl),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // With no conversations, loading comes first, then an error if present, and the
                // empty message only when neither applies.
                when {
                    state.loading -> Text(stringResource(R.string.state_loading), color = t.color.muted, style = RocotoType.bodySm)
                    state.error != null -> Text(state.error.orEmpty(), color = t.color.redText, style = RocotoType.bodySm)
                    else -> {
                        Text(stringResource(R.string.inb_empty_t), color = t.color.fg, style = RocotoType.heading)
                        Spacer(Modifier.size(t.space.xs))
                        Text(stringResource(R.string.inb_empty_d), color = t.color.muted, style = RocotoType.bodySm)
                    }
                }
            }
        } else {
            // The list is widened to List<Any?> and the key function cast to take Any? before both
            // are passed to the index-based helpers.
            val items: List<Any?> = state.conversations
            val itemContent = InboxScreenItemContent(items, onOpenChat, t)
            @Suppress("UNCHECKED_CAST")
            val key = InboxScreenPhoneKey as (Any?) -> Any
            LazyColumn(Modifier.fillMaxSize()) {
                items(
                    count = items.size,
                    key = InboxScreenKeyAt(key, items),
                    contentType = InboxScreenContentTypeAt(InboxScreenNullItem, items),
                ) { i -> itemContent.Content(this, i) }
            }
        }
    }
}

/** Resultados de la búsqueda: chats que coinciden y, debajo, mensajes sueltos. */
@Composable
private fun InboxSearch(
    results: SearchResponse?,
    onOpen: (phone: String, name: String, focusId: String) -> Unit,
) {
    val t = tokens()
    // Sin respuesta todavía no se pinta nada; la lista vacía dice que no hay coincidencias.
    val r = results ?: return
    // The no-matches line shows only when both lists are empty; one non-empty list is enough to
    // draw results.
    if (r.conversations.isEmpty() && r.messages.isEmpty()) {
        Text(
            stringResource(R.string.inb_no_matches),
            Modifier.fillMaxWidth().padding(t.space.xl),
            color = t.color.muted,
            style = RocotoType.bodySm,
        )
        return
    }
    val chats: List<Any?> = r.conversations
    val hits: List<Any?> = r.messages
    val chatContent = InboxSearchItemContent(chats, onOpen)
    @Suppress("UNCHECKED_CAST")
    val chatKey = InboxSearchConversationKey as (Any?) -> Any
    @Suppress("UNCHECKED_CAST")
    val hitKey = InboxSearchMessageKey as (Any?) -> Any
    LazyColumn(Modifier.fillMaxSize()) {
        // Each section and its label appear only when its list is non-empty, with chats first and
        // messages after them in one scrolling list.
        if (chats.isNotEmpty()) {
            item { SectionLabel(stringResource(R.string.inb_lbl_chats)) }
            items(
                count = chats.size,
                key = InboxSearchKeyAt(chatKey, chats),
                contentType = InboxSearchContentTypeAt(InboxSearchNullContentType, chats),
            ) { i -> chatContent.Content(this, i) }
        }
        if (hits.isNotEmpty()) {
            item { SectionLabel(stringResource(R.string.inb_lbl_messages)) }
            // Message rows are built by SearchHitItem from r.messages and the index, not from a
            // content object as the chat rows are.
            items(
                count = hits.size,
                key = InboxSearchKeyAt2(hitKey, hits),
                contentType = InboxSearchContentTypeAt2(InboxSearchNullKey, hits),
            ) { i -> SearchHitItem(r.messages, onOpen, this, i) }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    val t = tokens()
    // uppercase() without a locale uses the root locale, so label casing does not follow the
    // device language's rules.
    Text(
        text.uppercase(),
        Modifier.padding(start = t.space.lg, top = t.space.md, bottom = t.space.xs),
        color = t.color.faint,
        style = RocotoType.eyebrow,
    )
}

@Composable
private fun SearchField(query: String, onChange: (String) -> Unit) {
    val t = tokens()
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg, vertical = t.space.sm)
            .clip(RoundedCornerShape(t.radius.base))
            .background(t.color.surface2)
            .padding(horizontal = t.space.md, vertical = t.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(RocotoIcon.Search, null, Modifier.size(t.icon.md), tint = t.color.faint)
        Spacer(Modifier.width(t.space.sm))
        Box(Modifier.weight(1f)) {
            // The hint sits behind the field in the same Box and is drawn only while the query is
            // empty.
            if (query.isEmpty()) Text(stringResource(R.string.inb_search_hint), color = t.color.faint, style = RocotoType.body)
            BasicTextField(
                value = query,
                onValueChange = onChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = RocotoType.body.copy(color = t.color.fg),
                singleLine = true,
                cursorBrush = SolidColor(t.color.saffron),
            )
        }
        // Clearing sends an empty string through onChange. That blanks the query, lets the effect
        // clear the results, and brings back the chat list.
        if (query.isNotEmpty()) {
            Icon(
                Icons.Rounded.Close,
                stringResource(R.string.a11y_clear),
                Modifier.size(t.icon.md).clip(CircleShape).squishClick { onChange("") },
                tint = t.color.muted,
            )
        }
    }
}

/** Fila de conversación: avatar con iniciales, nombre, hora y el último mensaje. */
@Composable
internal fun ConversationRow(c: ConversationDto, open: () -> Unit) {
    val t = tokens()
    // A chat with a blank name shows its phone number instead.
    val name = c.name.ifBlank { c.phone_number }
    // Un medio sin texto se resume con su tipo; lo último que escribió el operador lleva "Tú: ".
    val preview = if (c.last_type == "text" || c.last_text.isNotBlank()) c.last_text else stringResource(mediaLabel(c.last_type))
    val who = if (c.last_role == "assistant") stringResource(R.string.conv_you) + ": " else ""
    // Example: last_type image with empty text shows the photo label, while an image with a
    // caption shows the caption. When last_role is assistant, the line starts with the you string
    // and a colon.
    InboxRow(name, shortTime(c.last_at), who + preview, open)
}

/** Fila de un mensaje encontrado: quién, cuándo y el fragmento que coincide. */
@Composable
internal fun MessageHitRow(hit: SearchHitDto, onClick: () -> Unit) {
    // The name falls back to the phone number as for conversations, and the snippet is shown
    // exactly as the search returned it.
    val name = hit.name.ifBlank { hit.phone_number }
    InboxRow(name, shortTime(hit.created_at), hit.snippet, onClick)
}

@Composable
private fun InboxRow(name: String, time: String, line: String, onClick: () -> Unit) {
    val t = tokens()
    // The whole row is clickable, padding included, because padding follows clickable.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = t.space.lg, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(t.chat.avatar).clip(CircleShape).background(t.color.saffronDim),
            contentAlignment = Alignment.Center,
        ) { Text(initials(name), color = t.color.saffronText, style = RocotoType.label) }
        Spacer(Modifier.width(t.space.md))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the remaining width and is cut to one line, so the time at the
                // end stays visible.
                Text(
                    name, Modifier.weight(1f), color = t.color.fg, style = RocotoType.label,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                Text(time, color = t.color.faint, style = RocotoType.captionTabular)
            }
            // The preview is limited to two lines and ends with an ellipsis when longer.
            Text(line, color = t.color.muted, style = RocotoType.bodySm, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * Any type other than the five listed, including text or an empty string, maps to the generic file
 * label.
 */
internal fun mediaLabel(type: String): Int = when (type) {
    "audio" -> R.string.media_voice_note
    "image" -> R.string.media_photo
    "video" -> R.string.media_video
    "document" -> R.string.media_document
    "call_transcript" -> R.string.media_voice_call
    else -> R.string.media_file
}

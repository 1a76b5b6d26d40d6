/*
 * Shows the settings screen for one conversation, identified by `phone`, under a fixed back
 * header. When the screen enters composition, and again whenever `phone` changes, it loads that
 * conversation's messages from the repository. It keeps the image attachment URLs in state, in the
 * reverse of the order the repository returns them. The screen is a lazy list of sections built
 * from the shared `Card`, `Header`, `Row2`, `Divider` and `Danger` helpers below. Both the system
 * back gesture and the header chevron call `onBack`.
 */
package com.selvedor.app.ui.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvedor.app.R
import com.selvedor.app.data.ApiClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/** Decode size for the gallery thumbnails, twice their on-screen size. */
private const val MediaThumbDecodePx = 224
/**
 * Each thumbnail is laid out as a square of this size and cropped to fill it.
 */
internal val MediaThumbSize = 112.dp

/** Chat settings: a back header followed by the media, notification and chat sections. */
@Composable
fun ChatSettingsScreen(
    name: String,
    phone: String,
    onBack: () -> Unit,
) {
    // This intercepts the system back action while the screen is composed, so the back gesture
    // reaches the same `onBack` as the header chevron.
    BackHandler(onBack = onBack)
    // The repository is looked up once and kept across recompositions.
    val repository = remember { RocotoRepository.instance }
    // This starts as `false` each time the screen enters composition, and only the switch below
    // reads or writes it.
    var muted by remember { mutableStateOf(false) }
    // Image attachments of this conversation, in reverse order, for the media strip.
    var mediaUrls by remember { mutableStateOf(emptyList<String>()) }
    // Keyed on `phone`: the load runs on first composition and again, cancelling the previous run,
    // whenever the phone value changes.
    LaunchedEffect(phone) {
        // A failing load becomes `null` and then an empty list, so the placeholder text is shown.
        // Example: messages A (image, [u1, u2]), B (text) and C (image, [u3]) flatten to [u1, u2,
        // u3], which is shown as [u3, u2, u1].
        mediaUrls = runCatching { repository.messages(phone) }
            .getOrNull()
            ?.filter { it.message_type == "image" }
            ?.flatMap { it.media_urls }
            ?.asReversed()
            .orEmpty()
    }
    val tokens = tokens()
    val context = LocalContext.current // image requests of the media strip
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.color.bg),
    ) {
        // Back header: back chevron and the screen title.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(tokens.button.lg + tokens.space.sm)
                .padding(horizontal = tokens.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The clip comes before `squishClick`, so anything drawn by the click modifier stays
            // inside the circle.
            Box(
                modifier = Modifier
                    .size(tokens.button.lg)
                    .clip(CircleShape)
                    .squishClick(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.a11y_back),
                    modifier = Modifier.size(tokens.icon.lg),
                    tint = tokens.color.fg,
                )
            }
            // This spacer separates the chevron's circular touch area from the title.
            Spacer(Modifier.width(tokens.space.sm))
            // The title is kept to one line and cut with an ellipsis on narrow widths, so the
            // header height stays fixed.
            Text(
                stringResource(R.string.conv_chat_settings),
                color = tokens.color.fg,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = RocotoType.title,
            )
        }
        // The header `Row` is measured first, so this list fills the height that remains below it.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { Spacer(Modifier.height(8.dp)) }
            item {
                // In this section the header sits inside the card's surface, unlike the
                // Notifications header, which is a separate item on the page background.
                Card {
                    Header("Fotos")
                    // Because `mediaUrls` starts empty, the placeholder also shows while the load
                    // is still running and after a failed load.
                    if (mediaUrls.isEmpty()) {
                        Text(
                            "Sin fotos",
                            modifier = Modifier.padding(
                                horizontal = tokens.space.xl,
                                vertical = tokens.space.md,
                            ),
                            color = tokens.color.muted,
                            style = RocotoType.bodySm,
                        )
                    } else {
                        // A horizontal row nested in a vertical list is allowed because the two
                        // scroll on different axes.
                        LazyRow(
                            contentPadding = PaddingValues(
                                horizontal = tokens.space.xl,
                                vertical = tokens.space.md,
                            ),
                            horizontalArrangement = Arrangement.spacedBy(tokens.space.xs),
                        ) {
                            // Items are keyed by position, so duplicate URLs each get their own
                            // thumbnail. The Authorization header is added only when
                            // `mediaAuthHeader()` returns a value, and `size` limits how large the
                            // image is decoded.
                            items(mediaUrls) { url ->
                                AsyncImage(
                                    model = ImageRequest.Builder(context)
                                        .data(url)
                                        .apply { ApiClient.mediaAuthHeader()?.let { addHeader("Authorization", it) } }
                                        .size(MediaThumbDecodePx)
                                        .build(),
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .size(MediaThumbSize)
                                        .clip(RoundedCornerShape(tokens.space.xs)),
                                )
                            }
                        }
                    }
                }
            }
            // `Gap` is an extension on `LazyListScope` that adds its own item, so it is called
            // here directly rather than inside `item { }`.
            Gap()
            // This header is its own list item on the page background, with gaps above and below
            // it.
            item { Header("Notificaciones") }
            Gap()
            item {
                Card {
                    // The row's own click does nothing, so only the switch changes `muted`.
                    Row2(
                        icon = Icons.Filled.Notifications,
                        title = "Silenciar notificaciones",
                        trailing = {
                            Switch(
                                checked = muted,
                                onCheckedChange = { muted = it },
                                colors = SwitchDefaults.colors(checkedTrackColor = tokens.color.fg),
                            )
                        },
                    )
                }
            }
            Gap()
            item {
                Card {
                    // The contact's name is used as the row title, with no subtitle or trailing
                    // content.
                    Row2(icon = Icons.Filled.Person, title = name)
                    Divider()
                    Danger(Icons.Filled.Warning, "Bloquear contacto")
                    Divider()
                    Danger(Icons.Filled.Delete, "Eliminar chat")
                }
            }
            // Closing space under the last section.
            item { Spacer(Modifier.height(tokens.space.xl)) }
        }
    }
}

/** Vertical gap between two sections of the list. */
private fun LazyListScope.Gap() {
    // `Gap` is not `@Composable`, so `tokens()` can only be read inside the composable `item`
    // content.
    item { Spacer(Modifier.height(tokens().space.lg)) }
}

/**
 * Stacks the section's content vertically on the surface color, with no padding or spacing, so
 * each row provides its own insets and `Divider` lines sit directly between rows.
 */
@Composable
internal fun Card(content: @Composable () -> Unit) {
    // Full-width surface block holding the rows of one section.
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(tokens().color.surface),
    ) {
        content()
    }
}

/** Section title (labelSm, muted), inset like the row content. */
@Composable
internal fun Header(text: String) {
    // The tokens are read once and reused for the padding, color and style below.
    val tokens = tokens()
    // The start inset `space.xl` matches the start padding of `Row2` and `Danger`, so section
    // titles line up with the row icons.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = tokens.space.xl,
                top = tokens.space.md,
                end = 0.dp,
                bottom = tokens.space.xs,
            ),
        color = tokens.color.muted,
        style = RocotoType.labelSm,
    )
}

/** Hairline row separator, inset from the start past the row icon by default. */
@Composable
internal fun Divider(startInset: Dp = tokens().button.lg + tokens().space.lg) {
    // The padding comes before `height` and `background`, so the color fills only the inset part
    // and the leading strip shows the card surface. The default inset is `button.lg` plus
    // `space.lg`, read from the tokens each time the divider is composed.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(start = startInset)
            .height(tokens().stroke.hairline)
            .background(tokens().color.border),
    )
}

/** Settings row with an optional subtitle, trailing text and trailing content. The click is a no-op. */
@Composable
internal fun Row2(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    title: String,
    subtitle: String? = null,
    trailingText: String? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    // The tokens are read once for this row.
    val tokens = tokens()
    // `clickable` comes before `padding`, so the whole row, padding included, is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { /* no-op */ })
            .padding(
                start = tokens.space.xl,
                top = tokens.space.md,
                end = tokens.space.lg,
                bottom = tokens.space.md,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(tokens.icon.lg),
            tint = tokens.color.muted,
        )
        Spacer(Modifier.width(tokens.space.xl))
        // `weight(1f)` gives the title column all remaining width, which pushes the trailing text
        // and content to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = tokens.color.fg, style = RocotoType.body)
            if (subtitle != null) {
                Spacer(Modifier.height(tokens.space.xxs))
                Text(subtitle, color = tokens.color.muted, style = RocotoType.bodySm)
            }
        }
        // When both are given, the trailing text comes before the trailing composable. If neither
        // is given, the row ends with the title column.
        if (trailingText != null) {
            Text(trailingText, color = tokens.color.muted, style = RocotoType.bodySm)
        }
        // Nothing is composed when `trailing` is `null`.
        trailing?.invoke()
    }
}

/** Destructive row; the click is a no-op. */
@Composable
internal fun Danger(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
) {
    val tokens = tokens()
    // This uses the same insets and touch target as `Row2`, but has no subtitle, no trailing slot
    // and no weighted column.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { /* no-op */ })
            .padding(
                start = tokens.space.xl,
                top = tokens.space.md,
                end = tokens.space.lg,
                bottom = tokens.space.md,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and the label share `dangerText` as their color, which sets this row apart from
        // the muted icons in `Row2`.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(tokens.icon.lg),
            tint = tokens.color.dangerText,
        )
        Spacer(Modifier.width(tokens.space.xl))
        Text(label, color = tokens.color.dangerText, style = RocotoType.body)
    }
}

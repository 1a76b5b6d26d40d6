/*
 * Builds a chat-settings card that reports how many media URLs the chat has and previews them as a
 * horizontal strip of thumbnails. The composable reads the shared mediaUrls state during
 * composition, so any new list assigned to it redraws both the count and the strip. The header
 * always counts the whole list, but the strip is capped at the first 12 URLs. Each thumbnail is a
 * Coil request that carries an optional authorization header and is decoded at thumbnail size.
 */
package com.selvedor.app.ui.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvedor.app.R
import com.selvedor.app.data.ApiClient
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

/**
 * Bloque de medios del chat: cabecera con el total y una fila de miniaturas.
 */
@Composable
internal fun LazyItemScope.ChatSettingsMediaItem(
    t: RocotoTokens,
    mediaUrls: MutableState<List<String>>,
    ctx: Context,
) {
                Card {
                    // Header row whose height is the large button height plus the extra-small
                    // spacing step, with its content centered vertically.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = t.space.xl, end = t.space.lg)
                            .height(t.button.lg + t.space.xs),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight 1f lets the label take all the spare width, which pushes the
                        // count to the right edge.
                        Text(
                            stringResource(R.string.cs_all_media), Modifier.weight(1f),
                            color = t.color.fg, style = RocotoType.body,
                        )
                        // The count uses the full list size, so 30 URLs show "30" even though only
                        // 12 thumbnails appear below.
                        Text(
                            mediaUrls.value.size.toString(), color = t.color.muted,
                            style = RocotoType.data,
                        )
                    }
                    // An empty list shows a muted placeholder line instead of an empty strip, so
                    // the card keeps some body below the header.
                    if (mediaUrls.value.isEmpty()) {
                        Text(
                            stringResource(R.string.cs_no_media),
                            modifier = Modifier.padding(start = t.space.xl, bottom = t.space.lg),
                            color = t.color.muted, style = RocotoType.bodySm,
                        )
                    } else {
                        // Each item's key is its own URL, so a thumbnail keeps its identity when
                        // the list is replaced or reordered.
                        LazyRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = t.space.lg, end = t.space.lg,
                                    bottom = t.space.lg,
                                ),
                            horizontalArrangement = Arrangement.spacedBy(t.space.xs),
                        ) {
                            // como máximo las primeras 12 miniaturas
                            items(
                                mediaUrls.value.take(12),
                                key = { it },
                            ) { url ->
                                val mediaReq = ImageRequest.Builder(ctx)
                                    .data(url)
                                    .apply {
                                        // The Authorization header is added only when
                                        // mediaAuthHeader returns a non-null value; otherwise the
                                        // image is requested without it.
                                        ApiClient.mediaAuthHeader()
                                            ?.let { addHeader("Authorization", it) }
                                    }
                                    // decodificar a tamaño de thumb (no full-res)
                                    .size(224)
                                    .crossfade(true).build()
                                // The clip is applied before the background, so the surface color
                                // fills the rounded shape, and Crop fills the square without
                                // letterboxing.
                                AsyncImage(
                                    model = mediaReq,
                                    contentDescription = stringResource(R.string.cs_media),
                                    modifier = Modifier.size(MediaThumbSize)
                                        .clip(RoundedCornerShape(t.radius.base))
                                        .background(t.color.surface2)
                                        .squishClick { },
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                    }
                }
}

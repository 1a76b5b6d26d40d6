package com.selvedor.app.ui.transcript

import android.content.Context
import androidx.compose.runtime.Composable
import com.selvedor.app.data.OrderLineDto
import com.selvedor.app.data.TranscriptEntity
import com.selvedor.app.ui.theme.RocotoTokens

/** Reproduce o pausa el audio [url] en el reproductor compartido. */
internal fun togglePlayback(ctx: Context, url: String) = TogglePlaybackAction(ctx, url)()

/** Cuerpo del diálogo de procedencia: la entidad bajo [kind] y, si la hay, su línea de pedido. */
@Composable
internal fun provenanceDetails(tokens: RocotoTokens, kind: String, entity: TranscriptEntity, line: OrderLineDto?) =
    ProvenanceDialogContent(tokens, kind, entity, line)()

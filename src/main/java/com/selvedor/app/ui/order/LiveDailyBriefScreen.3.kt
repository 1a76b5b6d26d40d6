package com.selvedor.app.ui.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selvedor.app.R
import com.selvedor.app.ui.theme.OrderChannel
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.SourceMark
import com.selvedor.app.ui.theme.tokens

// Labelled block with a source mark and the shop's customisation text,
// falling back to a dash when the text is blank.
@Composable
fun ShopCustomizationBlock(
    text: String,
    modifier: Modifier = Modifier,
) {
    val tokens = tokens()
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = tokens.space.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SourceMark(OrderChannel.Shop)
                Spacer(Modifier.width(tokens.space.sm))
                Text(stringResource(R.string.brief_customisation), style = RocotoType.labelSm, color = tokens.color.faint)
            }
            Spacer(Modifier.height(tokens.space.md))
            Text(
                text = text.ifBlank { "\u2014" },
                style = RocotoType.body,
                color = tokens.color.fg,
                textAlign = TextAlign.Center,
            )
        }
    }
}

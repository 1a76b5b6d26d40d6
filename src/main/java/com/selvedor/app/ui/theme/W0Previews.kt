/*
 * Renders three design-time previews of the Rocoto theme. Each one wraps its content in
 * RocotoTheme and paints the page with RocotoDefaults.tokens colours and spacing. Text takes its
 * type styles from RocotoType, and the cards and buttons are built from the theme's own
 * composables. As a result, any change to tokens, type or components shows up here side by side.
 */
package com.selvedor.app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

/**
 * Previews of the type ramp, an outlined/filled card pair and a row of labelled buttons and an
 * icon button, each rendered inside [RocotoTheme].
 */
@Preview
@Composable
private fun TypeRampPreview() = RocotoTheme {
    // The page background and the xl padding come from the tokens, so each text style is seen
    // against the theme's own background rather than the preview's default.
    Column(
        Modifier.background(RocotoDefaults.tokens.color.bg).padding(RocotoDefaults.tokens.space.xl),
        verticalArrangement = Arrangement.spacedBy(RocotoDefaults.tokens.space.sm),
    ) {
        Text("Título grande", style = RocotoType.display, color = RocotoDefaults.tokens.color.fg)
        Text("Cabecera de sección", style = RocotoType.heading, color = RocotoDefaults.tokens.color.fg)
        Text(
            "Cuerpo de texto, menú, línea de pedido",
            style = RocotoType.bodyLg,
            color = RocotoDefaults.tokens.color.fg,
        )
        // The muted colour is used here instead of fg, so this preview also shows how secondary
        // text contrasts with primary text.
        Text(
            "DETALLE/CAPTION · NOTA DE COCINA",
            style = RocotoType.labelSm,
            color = RocotoDefaults.tokens.color.muted,
        )
        // The data style is shown on a formatted currency amount to check how digits, separators
        // and the euro sign render.
        Text("1.250,00 €", style = RocotoType.data, color = RocotoDefaults.tokens.color.fg)
    }
}

@Preview
@Composable
private fun OutlineFillPreview() = RocotoTheme {
    Row(
        Modifier
            .background(RocotoDefaults.tokens.color.bg)
            .padding(RocotoDefaults.tokens.space.xl),
        horizontalArrangement = Arrangement.spacedBy(RocotoDefaults.tokens.space.lg),
    ) {
        // Both cards get weight(1f), so they split the row width equally, which makes the outlined
        // and filled treatments directly comparable.
        RocotoOutlinedCard(Modifier.weight(1f)) {
            Text(
                "Borde marca, sin relleno",
                style = RocotoType.bodyLg,
                color = RocotoDefaults.tokens.color.fg,
                modifier = Modifier.padding(RocotoDefaults.tokens.space.md),
            )
        }
        RocotoFilledCard(Modifier.weight(1f)) {
            Text(
                "accent_high vs. accent_low",
                style = RocotoType.bodyLg,
                color = RocotoDefaults.tokens.color.fg,
                modifier = Modifier.padding(RocotoDefaults.tokens.space.md),
            )
        }
    }
}

@Preview
@Composable
private fun LabelledIconPreview() = RocotoTheme {
    Row(
        Modifier
            .background(RocotoDefaults.tokens.color.bg)
            .padding(RocotoDefaults.tokens.space.xl),
        horizontalArrangement = Arrangement.spacedBy(RocotoDefaults.tokens.space.lg),
    ) {
        // Empty click lambdas are enough here, since a preview only draws the buttons and never
        // acts on them.
        RocotoPrimaryButton("Abrir comanda") {}
        RocotoSecondaryButton("Después") {}
        // The icon button gets raisedBg as its container, which differs from the bg behind the
        // row, so its container outline stays visible.
        RocotoIconButton(RocotoIcon.Search, "Buscar", onClick = null, containerColor = RocotoDefaults.tokens.color.raisedBg)
    }
}

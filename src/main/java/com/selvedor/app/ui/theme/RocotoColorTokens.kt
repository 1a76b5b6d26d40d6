package com.selvedor.app.ui.theme

import androidx.compose.ui.graphics.Color

/** Paleta clara: papel cálido, tinta casi negra, azafrán de marca; cada `on*`/`*Text` se lee sobre su fondo. */
data class RocotoColorTokens(
    // --- Superficies ---
    val bg: Color = Color(0xFFFAF8F5),
    val surface: Color = Color(0xFFFFFFFF),
    val surface2: Color = Color(0xFFF2EFEA),
    val surfaceAlt: Color = Color(0xFFF6F3EE),
    val elevated: Color = Color(0xFFFFFFFF),
    val raisedBg: Color = Color(0xFFEDE9E2),
    // --- Tinta ---
    val fg: Color = Color(0xFF1C1A17),
    val fgSub: Color = Color(0xFF3D3934),
    val muted: Color = Color(0xFF655F57),
    val faint: Color = Color(0xFF78716A),
    val inkPrimary: Color = Color(0xFF1C1A17),
    val inkSecondary: Color = Color(0xFF655F57),
    // --- Bordes ---
    val border: Color = Color(0xFFE5E0D8),
    val borderStrong: Color = Color(0xFFCFC8BD),
    val line: Color = Color(0xFFE5E0D8),
    // --- Azafrán (marca) ---
    val saffron: Color = Color(0xFFF4A300),
    val saffronDim: Color = Color(0xFFFDF0D5),
    val saffronText: Color = Color(0xFF935600),
    val onSaffron: Color = Color(0xFF1C1A17),
    val highlight: Color = Color(0x47F4A300),
    // --- Verde (correcto) ---
    val green: Color = Color(0xFF2A7F4F),
    val greenDim: Color = Color(0xFFE2F2E7),
    val greenText: Color = Color(0xFF1D6A3E),
    val onGreen: Color = Color(0xFFFFFFFF),
    // --- Rojo (peligro) ---
    val red: Color = Color(0xFFD63A2C),
    val redDim: Color = Color(0xFFFBE4E1),
    val redText: Color = Color(0xFFAD261C),
    val onRed: Color = Color(0xFFFFFFFF),
    val dangerText: Color = Color(0xFFAD261C),
    // --- Azul del golfo (cifras neutras) ---
    val gulfBlue: Color = Color(0xFF1F5F8B),
    // --- Acento de agentes (caña) ---
    val accentCana: Color = Color(0xFF5A8223),
    val accentCanaDeep: Color = Color(0xFF456419),
    val accentCanaDim: Color = Color(0xFFECF3DE),
    val onAccentCana: Color = Color(0xFFFFFFFF),
    // --- Barra de navegación ---
    val navBar: Color = Color(0xFFFFFFFF),
    val navIcon: Color = Color(0xFF78716A),
    val navIconSelected: Color = Color(0xFF1C1A17),
    // --- Velos ---
    val scrim: Color = Color(0x661C1A17),
    val scrimStrong: Color = Color(0xCC1C1A17),
    val onScrim: Color = Color(0xFFFFFFFF),
    // --- Chat ---
    val chatInBubble: Color = Color(0xFFFFFFFF),
    val chatInBorder: Color = Color(0xFFE5E0D8),
    val chatOutBubble: Color = Color(0xFFFDEFD3),
    val chatOutBorder: Color = Color(0xFFF1D7A4),
    // --- Llamada (fondo oscuro) ---
    val callBgTop: Color = Color(0xFF1F2A33),
    val callBgBottom: Color = Color(0xFF0F1519),
    val callFg: Color = Color(0xFFF5F3EF),
    val callMuted: Color = Color(0xFFA9B2B8),
    val callBar: Color = Color(0x2EFFFFFF),
    val onCallBg: Color = Color(0xFFF5F3EF),
    // --- Hero (pantalla de voz, fondo oscuro) ---
    val heroTop: Color = Color(0xFF2B1F14),
    val heroBottom: Color = Color(0xFF120D08),
    val heroGlass: Color = Color(0x29FFFFFF),
    val heroAccent: Color = Color(0xFFF4A300),
    val onHero: Color = Color(0xFFFFFFFF),
    val onHeroMuted: Color = Color(0xB3FFFFFF),
)

/*
 * Builds the app's typography from three font families: sans for interface text, mono for figures
 * and serif for large titles. Two private helpers turn plain numbers into a `TextStyle`, and
 * `RocotoType` uses them to define every size in the ramp. `RocotoTypography` then maps
 * Material3's slots onto those same styles, so Material components and direct uses of `RocotoType`
 * render the same way. Several Material slots share one style, so changing a style in `RocotoType`
 * changes every slot that points to it.
 */
package com.selvedor.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.selvedor.app.R

/** Inter: texto de interfaz. */
private val rocotoSans = FontFamily(
    Font(R.font.inter_light, FontWeight.Light),
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
)

/** IBM Plex Mono: cifras, horas e importes. */
val rocotoMono = FontFamily(
    Font(R.font.ibm_plex_mono_regular, FontWeight.Normal),
    Font(R.font.ibm_plex_mono_medium, FontWeight.Medium),
    Font(R.font.ibm_plex_mono_semibold, FontWeight.SemiBold),
)

/** Fraunces: títulos editoriales. */
private val rocotoSerif = FontFamily(Font(R.font.fraunces_variable, FontWeight.SemiBold))

/**
 * `size` and `line` are sp, and `tracking` is in em, so it scales with the font size. For example,
 * `section` uses 0.02em at 13sp, which is about 0.26sp between letters.
 */
private fun sansStyle(size: Int, line: Int, weight: FontWeight = FontWeight.Normal, tracking: Double = 0.0) =
    TextStyle(fontFamily = rocotoSans, fontWeight = weight, fontSize = size.sp, lineHeight = line.sp, letterSpacing = tracking.em)

/**
 * Same as `sansStyle`, but on the mono family. That family loads only the Normal, Medium and
 * SemiBold weights, so callers should stay within those.
 */
private fun monoStyle(size: Int, line: Int, weight: FontWeight = FontWeight.Normal, tracking: Double = 0.0) =
    TextStyle(fontFamily = rocotoMono, fontWeight = weight, fontSize = size.sp, lineHeight = line.sp, letterSpacing = tracking.em)

/** Rampa tipográfica del sistema. */
object RocotoType {
    // The serif family registers only SemiBold, so both serif styles ask for exactly that weight.
    val display = TextStyle(fontFamily = rocotoSerif, fontWeight = FontWeight.SemiBold, fontSize = 28.sp, lineHeight = 34.sp)
    val h1 = TextStyle(fontFamily = rocotoSerif, fontWeight = FontWeight.SemiBold, fontSize = 24.sp, lineHeight = 30.sp)
    val title = sansStyle(20, 26, FontWeight.SemiBold)
    val heading = sansStyle(17, 22, FontWeight.SemiBold)
    // This is the only sans style besides `labelSm` with positive tracking, which loosens small
    // semibold headings.
    val section = sansStyle(13, 18, FontWeight.SemiBold, 0.02)
    // Small mono with the widest tracking in the ramp, at 0.08em.
    val eyebrow = monoStyle(11, 14, FontWeight.Medium, 0.08)
    val bodyLg = sansStyle(17, 24)
    val body = sansStyle(15, 21)
    val bodySm = sansStyle(13, 18)
    val label = sansStyle(14, 18, FontWeight.Medium)
    val labelSm = sansStyle(12, 16, FontWeight.Medium, 0.02)
    val caption = sansStyle(12, 16)
    // `copy` keeps caption's font, size and height and adds only the OpenType `tnum` feature,
    // which gives all digits the same width so columns of numbers line up.
    val captionTabular = caption.copy(fontFeatureSettings = "tnum")
    // The three `data` styles step up together in size, line height and weight, 12/16 Normal to
    // 18/24 SemiBold, all in mono.
    val dataSm = monoStyle(12, 16)
    val data = monoStyle(14, 18, FontWeight.Medium)
    val dataLg = monoStyle(18, 24, FontWeight.SemiBold)
    val mono = monoStyle(13, 18)
}

/** Estilo de un `Text` sin estilo propio. */
val RocotoBodyStyle = RocotoType.body

/** Los slots de Material3 apuntan a la misma rampa. */
val RocotoTypography = Typography(
    displayLarge = RocotoType.display,
    displayMedium = RocotoType.display,
    displaySmall = RocotoType.h1,
    headlineLarge = RocotoType.h1,
    headlineMedium = RocotoType.title,
    headlineSmall = RocotoType.title,
    titleLarge = RocotoType.title,
    titleMedium = RocotoType.heading,
    titleSmall = RocotoType.section,
    bodyLarge = RocotoType.bodyLg,
    bodyMedium = RocotoType.body,
    bodySmall = RocotoType.bodySm,
    labelLarge = RocotoType.label,
    labelMedium = RocotoType.labelSm,
    labelSmall = RocotoType.caption,
)

/*
 * Provides the shared Compose building blocks for onboarding screens. Each composable reads theme
 * values from tokens() at composition and keeps no state shared with the others. OnbPrimary swaps
 * its label for OnbSpinner while busy. OnbPullToRefresh routes nested-scroll deltas into one
 * animated pull offset that moves both the indicator and the content. openUrl tries a Custom Tab
 * first and falls back to a plain VIEW intent; rememberUrlOpener binds it to the current context
 * and ground color. Wherever reducedMotion() is true, the spinner, the pull snap-back and the
 * progress segments jump to their end values instead of animating.
 */
package com.selvedor.app.ui.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.tokens
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The background is applied before imePadding, so it still covers the full screen while only the
 * content area shrinks above the keyboard.
 */
@Composable
fun OnbPage(content: @Composable () -> Unit) {
    val t = tokens()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(t.color.bg)
            .imePadding(),
        contentAlignment = Alignment.TopStart,
    ) { content() }
}

/** Back chevron + optional trailing slot. */
@Composable
fun OnbBackBar(onBack: (() -> Unit)?, trailing: (@Composable () -> Unit)? = null) {
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(t.space.huge + t.space.sm)
            .padding(horizontal = t.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a back handler, a spacer as wide as the button keeps the bar's leading inset the
        // same, so screens with and without back line up.
        if (onBack != null) {
            Box(
                modifier = Modifier
                    .size(t.button.lg)
                    .clip(CircleShape)
                    .squishClick(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = stringResource(R.string.a11y_back),
                    modifier = Modifier.size(t.icon.lg),
                    tint = t.color.fg,
                )
            }
        } else {
            Spacer(Modifier.width(t.button.lg))
        }
        // The weighted spacer takes all remaining width, which pushes the trailing slot to the end
        // edge.
        Spacer(Modifier.weight(1f))
        trailing?.invoke()
    }
}

/**
 * OnbHeadline, OnbBody and OnbLabel differ only in color token and type style.
 */
@Composable
fun OnbHeadline(text: String, modifier: Modifier = Modifier) {
    val t = tokens()
    Text(text, modifier, color = t.color.fg, style = RocotoType.display)
}

@Composable
fun OnbBody(text: String, modifier: Modifier = Modifier) {
    val t = tokens()
    Text(text, modifier, color = t.color.muted, style = RocotoType.body)
}

@Composable
fun OnbLabel(text: String) {
    val t = tokens()
    Text(text, color = t.color.faint, style = RocotoType.labelSm)
}

/** Full-width pill primary action. */
@Composable
fun OnbPrimary(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    busy: Boolean = false,
    onClick: () -> Unit,
) {
    val t = tokens()
    // Busy counts as disabled. For example, enabled=true and busy=true gives live=false, so the
    // click is off, the fill drops to surface2 and the spinner replaces the label.
    val live = enabled && !busy
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.pill))
            .background(if (live) t.color.fg else t.color.surface2)
            .squishClick(enabled = live, onClick = onClick)
            .padding(vertical = t.space.md),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner uses the faint tint because the button is never live while busy.
        if (busy) {
            OnbSpinner(tint = t.color.faint)
        } else {
            Text(
                label,
                color = if (live) t.color.bg else t.color.faint,
                style = RocotoType.label,
            )
        }
    }
}

@Composable
fun OnbSecondary(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    onClick: () -> Unit,
) {
    // Unlike OnbPrimary there is no busy state. Disabling only dims the icon and label to faint,
    // while the border stays at borderStrong.
    val t = tokens()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.pill))
            .border(t.stroke.hairline, t.color.borderStrong, RoundedCornerShape(t.radius.pill))
            .squishClick(enabled = enabled, onClick = onClick)
            .padding(vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        if (icon != null) {
            // The icon has no content description, so the label text is the only accessible name
            // of the button.
            Icon(icon, null, Modifier.size(t.icon.md),
                tint = if (enabled) t.color.fg else t.color.faint)
            Spacer(Modifier.width(t.space.sm))
        }
        Text(label, color = if (enabled) t.color.fg else t.color.faint, style = RocotoType.label)
    }
}

/** Indeterminate busy indicator on token colors. */
@Composable
fun OnbSpinner(modifier: Modifier = Modifier, tint: Color? = null) {
    val t = tokens()
    val color = tint ?: t.color.fg
    val stroke = t.stroke.thick
    // With reduced motion the sweep is fixed at 0, so the box never rotates and the infinite
    // transition is not created.
    val reduced = reducedMotion()
    val sweep = if (reduced) {
        0f
    } else {
        // The whole box rotates through one full turn every durOverlay * 2 ms. Linear easing keeps
        // the speed constant, and the arcs themselves are drawn at fixed angles.
        val inf = rememberInfiniteTransition(label = "spinner")
        inf.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                tween(t.motion.durOverlay * 2, easing = LinearEasing)),
            label = "spinner-angle",
        ).value
    }
    Box(
        modifier
            .size(t.icon.md)
            .rotate(sweep)
            .drawBehind {
                // A stroke is centered on its path, so insetting by half the stroke keeps it
                // inside the box. For example, a 4px stroke in a 24px box gives inset 2 and a
                // 20x20 arc at (2,2), so the ink spans exactly 0 to 24.
                val inset = stroke.toPx() / 2f
                val arcSize = Size(size.width - inset * 2, size.height - inset * 2)
                // A full faint ring forms the track. Its alpha is higher (0.35 instead of 0.22) in
                // reduced mode because it is then the only thing drawn.
                drawArc(
                    color = color.copy(alpha = if (reduced) 0.35f else 0.22f),
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(inset, inset),
                    size = arcSize,
                    style = Stroke(width = stroke.toPx()),
                )
                // The 96° head starts at the top (-90°). Its apparent motion comes entirely from
                // the rotate modifier, so in reduced mode it is left out rather than shown frozen.
                if (!reduced) {
                    drawArc(
                        color = color,
                        startAngle = -90f,
                        sweepAngle = 96f,
                        useCenter = false,
                        topLeft = Offset(inset, inset),
                        size = arcSize,
                        style = Stroke(width = stroke.toPx()),
                    )
                }
            }
    )
}

/** Alert-toned inline problem line; nothing is shown for blank text. */
@Composable
fun OnbProblem(text: String, modifier: Modifier = Modifier) {
    val t = tokens()
    // Blank or whitespace-only text returns before any Text is emitted, so an empty problem takes
    // no space in the layout.
    if (text.isBlank()) return
    Text(text, modifier, color = t.color.redText, style = RocotoType.bodySm)
}

/**
 * Field on the Rocoto input vocabulary: surface2 ground, caption label, body input,
 * with an optional reveal toggle for password fields.
 */
@Composable
fun OnbField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    password: Boolean = false,
    trailingSlot: (@Composable () -> Unit)? = null,
) {
    val t = tokens()
    // The reveal flag is held with remember, so every field starts masked and returns to masked
    // once it leaves composition.
    var reveal by remember { mutableStateOf(false) }
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface2)
            .padding(horizontal = t.space.lg, vertical = t.space.md),
        verticalArrangement = Arrangement.spacedBy(t.space.xxs),
    ) {
        Text(label, color = t.color.muted, style = RocotoType.caption)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight lets the text take all width left after the optional reveal toggle and
            // trailing slot.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                textStyle = RocotoType.body.copy(color = t.color.fg),
                cursorBrush = SolidColor(t.color.saffron),
                singleLine = true,
                keyboardOptions = keyboardOptions,
                visualTransformation = if (password && !reveal) {
                    // Masking only changes what is displayed; onValueChange still receives the
                    // real characters.
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },
                decorationBox = { inner ->
                    Box {
                        // The placeholder is drawn under the inner field in the same Box and
                        // disappears once any character is typed, including whitespace.
                        if (value.isEmpty() && placeholder.isNotBlank()) {
                            Text(placeholder, color = t.color.faint, style = RocotoType.body)
                        }
                        inner()
                    }
                },
            )
            // The reveal toggle appears only for password fields. Its icon and spoken label both
            // follow the current reveal state.
            if (password) {
                Box(
                    modifier = Modifier
                        .size(t.button.md)
                        .clip(CircleShape)
                        .squishClick(
                            onClick = { reveal = !reveal },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        if (reveal) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
                        contentDescription = stringResource(
                            if (reveal) R.string.onb_hide_password else R.string.onb_show_password),
                        modifier = Modifier.size(t.icon.md),
                        tint = t.color.faint,
                    )
                }
            }
            // The trailing slot comes after the reveal toggle, so on password fields it sits at
            // the far end.
            trailingSlot?.invoke()
        }
    }
}

/**
 * These presets are meant for OnbField's keyboardOptions.
 */
val sentenceKeyboard = KeyboardOptions(
    capitalization = KeyboardCapitalization.Sentences,
    keyboardType = KeyboardType.Text,
)

val emailKeyboard = KeyboardOptions(
    keyboardType = KeyboardType.Email,
)

/**
 * This preset sets only the keyboard type; masking still requires password = true on OnbField.
 */
val passwordKeyboard = KeyboardOptions(
    keyboardType = KeyboardType.Password,
)

/** Open an external link in a Custom Tab, falling back to a plain VIEW intent. */
fun openUrl(context: Context, url: String, toolbar: Color? = null) {
    // A blank URL returns silently, and so does one whose parse throws.
    if (url.isBlank()) return
    val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return
    // Any exception while building or launching the Custom Tab becomes false, which routes to the
    // VIEW-intent fallback below.
    val ok = runCatching {
        val builder = CustomTabsIntent.Builder().setShowTitle(true)
        if (toolbar != null) {
            builder.setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(toolbar.toArgb())
                    .build()
            )
        }
        builder.build().launchUrl(context, uri)
        true
    }.getOrDefault(false)
    if (!ok) {
        // The fallback is also wrapped, so if nothing can open the link the call simply does
        // nothing and the caller gets no signal.
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
    }
}

/** Custom Tab opener pre-bound to the onboarding ground color. */
@Composable
fun rememberUrlOpener(): (String) -> Unit {
    val context = LocalContext.current
    val ground = tokens().color.bg
    // Keying on context and ground keeps the returned lambda the same across recompositions and
    // rebuilds it only when either changes.
    return remember(context, ground) { { raw: String -> openUrl(context, raw, ground) } }
}

/**
 * Pull-to-refresh on nested-scroll hooks. Wrap the screen's scrolling content;
 * [onRefresh] fires past the threshold.
 */
@Composable
fun OnbPullToRefresh(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val t = tokens()
    val device = LocalDensity.current
    val scope = rememberCoroutineScope()
    val reduced = reducedMotion()
    // The threshold is the pull distance, in pixels, at which a release triggers refresh; it also
    // fixes where the indicator pins.
    val threshold = with(device) { (t.space.giant + t.space.sm).toPx() }
    // pull is the current offset in pixels and is shared by the effect, all three scroll callbacks
    // and both offset modifiers; 0 means fully hidden.
    val pull = remember { Animatable(0f) }

    // Motion that settles (refreshing pin, snap-back) honors the reduced-motion preference.
    // Pin at threshold while refreshing.
    LaunchedEffect(refreshing) {
        if (refreshing) {
            pull.animateTo(threshold, t.motion.standard)
        } else if (pull.value != 0f) {
            if (reduced) pull.snapTo(0f) else pull.animateTo(0f, t.motion.standard)
        }
    }

    // The callbacks read refreshing and threshold as captured values, so the connection is rebuilt
    // when either changes to avoid acting on stale values.
    val connection = remember(threshold, refreshing) {
        object : NestedScrollConnection {
            // Reverse drag while showing the indicator collapses it frame-by-frame.
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only an upward drag (negative y) shrinks the pull, and only while the indicator
                // is showing and no refresh is running.
                if (refreshing || available.y >= 0f || pull.value <= 0f) return Offset.Zero
                // The clamp stops the pull from going below zero. For example, with pull 30 and y
                // -50, consume is -30, pull reaches 0 and the remaining -20 goes on to the child.
                val consume = available.y.coerceAtLeast(-pull.value)
                // snapTo suspends, so it runs in a coroutine; the delta is claimed right away even
                // though pull updates a moment later.
                scope.launch { pull.snapTo(pull.value + consume) }
                return Offset(0f, consume)
            }

            // Downward overscroll grows the pull (resistance increases the further it goes).
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Only downward scroll the child could not use, meaning the child is already at
                // its top, grows the pull.
                if (refreshing || available.y <= 0f) return Offset.Zero
                // Resistance falls as the pull grows. With threshold 200: pull 0 gives 0.55, pull
                // 300 gives 0.55 × 0.5 = 0.275, and from pull 480 on the cap gives 0.55 × 0.2 =
                // 0.11.
                val resistance = PULL_RESISTANCE * (1f - (pull.value / (threshold * 3f))
                    .coerceIn(0f, 0.8f))
                scope.launch { pull.snapTo(pull.value + available.y * resistance) }
                // The whole available delta is reported as consumed even though only a fraction is
                // added, so no overscroll reaches an outer parent.
                return Offset(0f, available.y)
            }

            // Release: past the threshold the gesture refreshes; otherwise it springs home.
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (refreshing || pull.value <= 0f) return Velocity.Zero
                // Past the threshold, pull is left where it is and onRefresh runs; pinning happens
                // only once refreshing becomes true through the effect above.
                if (pull.value >= threshold) onRefresh()
                else if (reduced) pull.snapTo(0f) else pull.animateTo(0f, t.motion.standard)
                // Returning zero leaves the full fling velocity to the child.
                return Velocity.Zero
            }
        }
    }

    Box(modifier.fillMaxSize().nestedScroll(connection)) {
        // progress runs from 0 to 1 over the threshold. The indicator's offset of pull − threshold
        // keeps it one threshold above the top at rest and brings it to the top edge at the
        // threshold.
        val progress = (pull.value / threshold).coerceIn(0f, 1f)
        // Indicator rides above the content edge; the content offsets down by the same pull.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(t.space.huge)
                .offset { IntOffset(0, (pull.value - threshold).roundToInt()) }
                .statusBarsPadding(),
            contentAlignment = Alignment.Center,
        ) {
            // The bubble shows only after 5% of the threshold (10px when the threshold is 200).
            // While dragging, its alpha follows progress, and while refreshing it is fully opaque.
            if (progress > 0.05f || refreshing) {
                Box(
                    modifier = Modifier
                        .size(t.button.md)
                        .clip(CircleShape)
                        .background(t.color.surface2),
                    contentAlignment = Alignment.Center,
                ) {
                    OnbSpinner(tint = t.color.muted.copy(alpha = if (refreshing) 1f else progress))
                }
            }
        }
        // Content moves down by exactly the pull, so it stays directly below the indicator.
        Box(Modifier.fillMaxSize().offset { IntOffset(0, pull.value.roundToInt()) }) {
            content()
        }
    }
}

/** The brand mark at the top of the door and the wizard: a saffron dot beside the wordmark. */
@Composable
fun RocotoMark() {
    // The dot takes the medium icon size, keeping it in scale with the other onboarding icons.
    val t = tokens()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(t.icon.md).clip(CircleShape).background(t.color.saffron))
        Spacer(Modifier.width(t.space.sm))
        Text("rocoto", color = t.color.fg, style = RocotoType.title)
    }
}

/** Segmented progress bar with done, current and upcoming segments. */
@Composable
fun OnbProgress(total: Int, done: Int, current: Int, modifier: Modifier = Modifier) {
    val t = tokens()
    // A non-positive total draws nothing.
    if (total <= 0) return
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(t.space.xxs2),
    ) {
        // Done is checked first, so a current index below done is drawn as done. For example,
        // total 4, done 1, current 1 gives fg, then saffron, then two border segments at 0.4
        // alpha.
        repeat(total) { i ->
            val color = when {
                i < done -> t.color.fg
                i == current -> t.color.saffron
                else -> t.color.border
            }
            // Alpha-fade the tint change rather than swapping colors instantly.
            val isDone = i < done
            val fade = if (isDone || i == current) 1f else 0.4f
            // Each segment animates its own fade, which is multiplied into the color's own alpha
            // rather than replacing it.
            val alpha by androidx.compose.animation.core.animateFloatAsState(
                targetValue = fade,
                animationSpec = if (reducedMotion()) {
                    // Under reduced motion, snap jumps straight to the target alpha.
                    androidx.compose.animation.core.snap()
                } else {
                    androidx.compose.animation.core.tween(durationMillis = t.motion.durMicro)
                },
                label = "progress-seg",
            )
            Box(
                Modifier
                    .weight(1f)
                    .height(t.space.xxs)
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(color.copy(alpha = color.alpha * alpha)),
            )
        }
    }
}

/**
 * PULL_RESISTANCE is the share of overscroll added to the pull at zero pull; onPostScroll scales
 * it down as the pull grows.
 */
private const val PULL_RESISTANCE = 0.55f

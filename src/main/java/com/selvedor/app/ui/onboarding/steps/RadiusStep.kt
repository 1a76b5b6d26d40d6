/*
 * Renders an onboarding step that collects a delivery range in kilometres plus an optional depot
 * position and label, and reports them as a JSON answer. DeliveryRadiusStep holds all the editable
 * state, seeded from step.value, and a keyed LaunchedEffect rebuilds and sends the answer whenever
 * the parsed range or any depot field changes. PlaceCard shows the depot on a small map with its
 * range ring, or a prompt when no depot is set. Its button opens DepotPlacer, a full-screen dialog
 * where the user drags a map under a fixed crosshair and commits the centre. Both use
 * DepotRadiusMap, which hosts a MapLibre MapView with GeoJSON overlays and draws a Canvas sketch
 * if the view cannot be built. The helpers at the end parse, format and step the range, and
 * compute the ring geometry and the fallback zoom.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.WizardStepDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.onboarding.StepAnswer
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.log2
import kotlin.math.roundToInt
import kotlin.math.sin

// Delivery range step.
//
// Answer schema (`value`):
//   { range_km, depot_label, depot_lat, depot_lon }
// Every field is nullable.

// ── depot map ──────────────────────────────────────────────────────────────
//
// Fallback centre when no depot has been placed yet (central Madrid).
private const val BLIND_LAT = 40.4168

/**
 * Paired with BLIND_LAT; the placer treats the seed as blind whenever either saved coordinate is
 * null, even if the other one is set.
 */
private const val BLIND_LON = -3.7038

/** Range the +/- buttons step from when the box is empty. */
private const val DEFAULT_START_KM = 20.0
/**
 * Inclusive lower bound. parseKm rejects anything below it and stepped clamps to it, so stepping
 * down from 5 gives 1, not 0.
 */
private const val MIN_KM = 1.0

/**
 * Inclusive upper bound shared by parseKm, stepped and the plus button's enabled test; a typed 250
 * still shows in the box but parses to null.
 */
private const val MAX_KM = 200.0

/** Shown in the empty range box. */
private const val HYPHEN = "—"

/** Map overlay source and layer ids. */
private const val SRC_RING = "onb-range-ring"
/**
 * The depot source holds one point and is always added, while its circle layer is added only when
 * showDepot is true.
 */
private const val SRC_DEPOT = "onb-range-depot"
/**
 * The fill and outline layers both read SRC_RING, so one setGeoJson call on that source repaints
 * both.
 */
private const val LYR_RING_FILL = "onb-range-ring-fill"
private const val LYR_RING_LINE = "onb-range-ring-line"
/**
 * Added after the two ring layers, so the dot draws on top of the ring.
 */
private const val LYR_DEPOT = "onb-range-depot-dot"

// ── composer ───────────────────────────────────────────────────────────────

@Composable
fun DeliveryRadiusStep(step: WizardStepDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()

    // Seeded from the saved answer, keyed by the step id.
    var kmText by remember(step.id) {
        // The saved range is formatted without a bounds check, so a stored 250 appears as "250"
        // while km stays null and the caption turns red; a missing value leaves the box empty.
        val seeded = AuthClient.doubleOf(step.value, "range_km")
        mutableStateOf(seeded?.let { kmToText(it) } ?: "")
    }
    // Every state here is keyed on step.id, so a different step reseeds from its own value instead
    // of carrying over the old edits.
    var depotLabel by remember(step.id) { mutableStateOf(AuthClient.stringOf(step.value, "depot_label")) }
    var depotLat by remember(step.id) { mutableStateOf(AuthClient.doubleOf(step.value, "depot_lat")) }
    var depotLon by remember(step.id) { mutableStateOf(AuthClient.doubleOf(step.value, "depot_lon")) }
    // Drives the placer Dialog below. It is set only by PlaceCard's button and cleared by dismiss,
    // Cancel, back or Done.
    var placing by remember(step.id) { mutableStateOf(false) }

    // Null unless the typed figure is a number within bounds.
    val km = parseKm(kmText)

    // Keyed on the parsed km rather than kmText, so retyping "12" as "12,0" gives the same 12.0
    // and sends nothing new. It also runs on first composition, so the seeded answer is sent
    // straight away.
    LaunchedEffect(km, depotLabel, depotLat, depotLon) {
        val value = buildJsonObject {
            put("range_km", km?.let { JsonPrimitive(it) } ?: JsonNull)
            // The label is trimmed only in the answer and not in the field's state, so trailing
            // spaces stay while typing. It is always sent as a string, never JsonNull.
            put("depot_label", JsonPrimitive(depotLabel.trim()))
            put("depot_lat", depotLat?.let { JsonPrimitive(it) } ?: JsonNull)
            put("depot_lon", depotLon?.let { JsonPrimitive(it) } ?: JsonNull)
        }
        // Complete only once a valid range is typed.
        onAnswer(StepAnswer(value, km != null))
    }

    Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
        Text(
            stringResource(R.string.rng_hint),
            color = t.color.muted,
            style = RocotoType.bodySm,
        )

        // ── Range ──────────────────────────────────────────────────────────
        StepCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(t.space.lg),
                verticalArrangement = Arrangement.spacedBy(t.space.sm),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(t.space.md),
                ) {
                    // Minus is enabled only for a valid range above MIN_KM, so an empty or invalid
                    // box cannot be stepped down.
                    RoundStep(
                        Icons.Rounded.Remove,
                        stringResource(R.string.rng_km_less),
                        km != null && km > MIN_KM,
                        {
                            haptics.tap()
                            // From an empty box, step off the default opening range.
                            kmText = kmToText(stepped(km ?: DEFAULT_START_KM, -1.0))
                        },
                    )
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(
                            t.space.xs,
                            Alignment.CenterHorizontally,
                        ),
                    ) {
                        // The raw text is the single source of truth. km is re-derived from it on
                        // every recomposition, and the +/- buttons write back formatted text
                        // rather than a number.
                        BasicTextField(
                            value = kmText,
                            onValueChange = { s ->
                                if (s.length <= 6 && s.all { it.isDigit() || it == ',' || it == '.' }) {
                                    // Reached only when the whole candidate passes the length and
                                    // character filter; a rejected edit is dropped entirely and
                                    // the previous text stays. Repeated separators such as "1.2.3"
                                    // still get through and simply parse to null.
                                    kmText = s
                                }
                            },
                            modifier = Modifier.width(t.button.lg * 2 + t.space.xl),
                            textStyle = RocotoType.display.copy(
                                color = t.color.fg,
                                textAlign = TextAlign.Center,
                            ),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            cursorBrush = SolidColor(t.color.saffron),
                            decorationBox = { inner ->
                                Box(contentAlignment = Alignment.Center) {
                                    if (kmText.isEmpty()) {
                                        // A dash stands in for "no range yet".
                                        Text(
                                            HYPHEN,
                                            color = t.color.faint,
                                            style = RocotoType.display,
                                            textAlign = TextAlign.Center,
                                        )
                                    }
                                    // The inner field is drawn after the dash, so the cursor and
                                    // typed text sit above the placeholder.
                                    inner()
                                }
                            },
                        )
                        Text(
                            stringResource(R.string.unit_km),
                            color = t.color.muted,
                            maxLines = 1,
                            style = RocotoType.heading,
                        )
                    }
                    // Plus stays enabled while km is null, so from an empty or invalid box (say
                    // "300") it steps off DEFAULT_START_KM: stepped(20, +1) = floor(4) × 5 + 5 =
                    // 25, which replaces the bad text with "25".
                    RoundStep(
                        Icons.Rounded.Add,
                        stringResource(R.string.rng_km_more),
                        km == null || km < MAX_KM,
                        {
                            haptics.tap()
                            kmText = kmToText(stepped(km ?: DEFAULT_START_KM, +1.0))
                        },
                    )
                }
                Text(
                    when {
                        // Order matters here: blank is tested first, so an empty or space-only box
                        // reads as not answered rather than as an error.
                        kmText.isBlank() -> stringResource(R.string.onb_not_said)
                        km == null -> stringResource(R.string.rng_type_km)
                        else -> stringResource(R.string.rng_km_note)
                    },
                    // Only a typed figure that fails to parse or is out of bounds shows as an error.
                    color = if (kmText.isNotBlank() && km == null) t.color.redText else t.color.muted,
                    style = RocotoType.caption,
                )
            }
        }

        // Receives the current state by value and reports label edits and the place request
        // through callbacks; the coordinates change only through the placer's onDone.
        PlaceCard(
            depotLat = depotLat,
            depotLon = depotLon,
            km = km,
            depotLabel = depotLabel,
            onDepotLabel = { depotLabel = it },
            onPlace = { placing = true },
        )

        Text(
            stringResource(R.string.rng_far_note),
            color = t.color.muted,
            style = RocotoType.bodySm,
        )
    }

    // The dialog opts out of the platform width so DepotPlacer can fill the screen. The start
    // point falls back to the blind centre when either coordinate is missing.
    if (placing) {
        Dialog(
            onDismissRequest = { placing = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // onDone writes both coordinates and closes the dialog. The answer effect above then
            // re-sends, and PlaceCard's map moves to the new point.
            DepotPlacer(
                startLat = depotLat ?: BLIND_LAT,
                startLon = depotLon ?: BLIND_LON,
                blind = depotLat == null || depotLon == null,
                onCancel = { placing = false },
                onDone = { lat, lon ->
                    haptics.success()
                    depotLat = lat
                    depotLon = lon
                    placing = false
                },
            )
        }
    }
}

/**
 * Stateless card: a map area, a divider, then the label field and the place/move button. Every
 * value comes from DeliveryRadiusStep.
 */
@Composable
private fun PlaceCard(
    depotLat: Double?,
    depotLon: Double?,
    km: Double?,
    depotLabel: String,
    onDepotLabel: (String) -> Unit,
    onPlace: () -> Unit,
) {
    val t = tokens()
    // The map area keeps this fixed height whether it holds the map or the placeholder, so the
    // card does not jump when a depot is placed.
    val mapHeight = t.space.giant * 4

    StepCard {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
            // Only the top corners are clipped, matching the card's upper edge, so map tiles do
            // not spill past the rounding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(mapHeight)
                    .clip(RoundedCornerShape(topStart = t.radius.card, topEnd = t.radius.card))
                    .background(t.color.surface2),
                contentAlignment = Alignment.TopStart,
            ) {
                // Placed: the map fills the card and the range figure floats over it.
                val placedDepotLat = depotLat
                val placedDepotLon = depotLon
                // The map needs both coordinates. With only one set, the placeholder shows and the
                // button still offers to place.
                if (placedDepotLat != null && placedDepotLon != null) {
                    // radiusKm may be null; the map then shows no visible ring and zooms to the
                    // point instead of framing a range.
                    DepotRadiusMap(
                        lat = placedDepotLat,
                        lon = placedDepotLon,
                        radiusKm = km,
                        modifier = Modifier.fillMaxSize(),
                    )
                    // Uses the parsed km, so the badge disappears while the box is empty or
                    // invalid even though the map stays visible.
                    if (km != null) {
                        // The range figure, pinned to the map's lower corner.
                        Surface(
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .padding(t.space.sm),
                            shape = RoundedCornerShape(t.radius.pill),
                            color = t.color.elevated,
                            shadowElevation = t.elevation.card,
                            border = BorderStroke(t.stroke.hairline, t.color.border),
                        ) {
                            Text(
                                "${kmToText(km)} ${stringResource(R.string.unit_km)}",
                                modifier = Modifier.padding(horizontal = t.space.md, vertical = t.space.xs),
                                color = t.color.fg,
                                style = RocotoType.label,
                            )
                        }
                    }
                } else {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(t.space.lg),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            Icons.Rounded.Place,
                            contentDescription = null,
                            modifier = Modifier.size(t.icon.lg),
                            tint = t.color.faint,
                        )
                        Spacer(Modifier.height(t.space.sm))
                        Text(
                            stringResource(R.string.rng_place_depot),
                            color = t.color.muted,
                            style = RocotoType.bodySm,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            StepDivider()
            Row(
                modifier = Modifier.fillMaxWidth().padding(t.space.lg),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Rounded.Place,
                    contentDescription = null,
                    modifier = Modifier.size(t.icon.md),
                    tint = t.color.saffronText,
                )
                Spacer(Modifier.width(t.space.md))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.rng_the_depot),
                        color = t.color.muted,
                        style = RocotoType.caption,
                    )
                    // No filtering: any text is accepted and passed straight up, and trimming
                    // happens only when the answer is built.
                    BasicTextField(
                        value = depotLabel,
                        onValueChange = onDepotLabel,
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = RocotoType.body.copy(color = t.color.fg),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            capitalization = KeyboardCapitalization.Sentences,
                        ),
                        maxLines = 2,
                        cursorBrush = SolidColor(t.color.saffron),
                        decorationBox = { inner ->
                            Box(contentAlignment = Alignment.CenterStart) {
                                if (depotLabel.isEmpty()) {
                                    Text(
                                        stringResource(R.string.rng_label_hint),
                                        color = t.color.faint,
                                        style = RocotoType.body,
                                    )
                                }
                                inner()
                            }
                        },
                    )
                }
                Spacer(Modifier.width(t.space.sm))
                // The same button opens the placer for both a first placement and a move; only its
                // label depends on whether both coordinates exist.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.surface2)
                        .squishClick(onClick = onPlace)
                        .padding(horizontal = t.space.md, vertical = t.space.sm),
                ) {
                    Text(
                        stringResource(if (depotLat != null && depotLon != null) R.string.rng_move else R.string.rng_place),
                        color = t.color.fg,
                        style = RocotoType.label,
                    )
                }
            }
        }
    }
}

// ── placer dialog ──────────────────────────────────────────────────────────
// Full-screen map dragged under a fixed crosshair. Done commits the map's
// centre; Cancel (or back) commits nothing.

@Composable
private fun DepotPlacer(
    startLat: Double,
    startLon: Double,
    blind: Boolean,
    onCancel: () -> Unit,
    onDone: (Double, Double) -> Unit,
) {
    val t = tokens()
    // The map's own centre, not the seed.
    var centre by remember { mutableStateOf(startLat to startLon) }
    // Becomes true on the first settled-centre report from the map and does not reset while the
    // dialog stays open. It gates Done only for a blind seed.
    var moved by remember { mutableStateOf(false) }

    // Back and the dialog's own dismiss both close without calling onDone, so the saved depot
    // stays untouched.
    BackHandler(onBack = onCancel)

    Box(modifier = Modifier.fillMaxSize().background(t.color.bg)) {
        // Seeded once with the start point and no ring. centre is never fed back into the map, so
        // the camera stays wherever the user leaves it.
        DepotRadiusMap(
            lat = startLat,
            lon = startLon,
            radiusKm = null,
            modifier = Modifier.fillMaxSize(),
            gestures = true,
            showDepot = false,
            onCentreSettled = { lat, lon ->
                centre = lat to lon
                moved = true
            },
        )

        // Fixed crosshair: the map moves under it.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(t.space.xl)
                .clip(CircleShape)
                .background(t.color.bg),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(t.space.md)
                    .clip(CircleShape)
                    .background(t.color.saffron),
            )
        }

        Surface(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(t.space.lg),
            shape = RoundedCornerShape(t.radius.pill),
            color = t.color.elevated,
            shadowElevation = t.elevation.popover,
            border = BorderStroke(t.stroke.hairline, t.color.border),
        ) {
            Text(
                stringResource(R.string.rng_drag_map),
                color = t.color.fg,
                style = RocotoType.label,
                modifier = Modifier.padding(horizontal = t.space.lg, vertical = t.space.sm),
            )
        }
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(t.space.lg),
            horizontalArrangement = Arrangement.spacedBy(t.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(t.color.surface2)
                    .squishClick(onClick = onCancel)
                    .padding(vertical = t.space.md),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.act_cancel),
                    color = t.color.fg,
                    style = RocotoType.label,
                )
            }
            // On a blind seed nothing is placed until the map is dragged, so
            // Done stays off instead of confirming a depot the user never chose.
            val canConfirm = !blind || moved
            // Done sends the last reported centre. For a non-blind seed that was never dragged,
            // that is the start point, so confirming keeps the existing depot.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(if (canConfirm) t.color.fg else t.color.surface2)
                    .squishClick(enabled = canConfirm, onClick = { onDone(centre.first, centre.second) })
                    .padding(vertical = t.space.md),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.act_done),
                    color = if (canConfirm) t.color.bg else t.color.faint,
                    style = RocotoType.label,
                )
            }
        }
    }
}

// ── the map ────────────────────────────────────────────────────────────────

@Composable
private fun DepotRadiusMap(
    lat: Double,
    lon: Double,
    radiusKm: Double?,
    modifier: Modifier = Modifier,
    gestures: Boolean = false,
    showDepot: Boolean = true,
    onCentreSettled: ((Double, Double) -> Unit)? = null,
) {
    val context = LocalContext.current
    val t = tokens()
    val ringArgb = t.color.saffron.toArgb()
    // Ring and dot share one colour; the dot stands apart through its outline in the background
    // colour.
    val depotArgb = t.color.saffron.toArgb()
    val edgeArgb = t.color.bg.toArgb()
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    // Converts the xxl spacing token from dp to pixels, because the camera's bounds fit takes
    // pixel insets.
    val padPx = (context.resources.displayMetrics.density * t.space.xxl.value).toInt()

    // MapView can fail to construct (e.g. no native MapLibre); the schematic
    // draws the same ring and depot then.
    val view = remember {
        // remember has no keys, so the view, and whether it could be built, stay fixed for this
        // composable's lifetime. The early return below therefore takes the same branch on every
        // recomposition.
        runCatching {
            MapLibre.getInstance(context)
            MapView(context)
        }.getOrNull()
    }
    // The fallback sketch is centred and not scaled, so only radiusKm and showDepot affect what it
    // draws.
    if (view == null) {
        RadiusSchematic(radiusKm = radiusKm, showDepot = showDepot, modifier = modifier)
        return
    }
    var map by remember { mutableStateOf<MapLibreMap?>(null) }
    var ring by remember { mutableStateOf<GeoJsonSource?>(null) }
    var depotSrc by remember { mutableStateOf<GeoJsonSource?>(null) }
    // Set after the first camera placement; later placements animate instead of jumping.
    var framed by remember { mutableStateOf(false) }

    // Keyed on Unit, so setup runs once. The style and listeners capture the first lat, lon,
    // radiusKm, gestures and onCentreSettled, and later changes reach the map only through the
    // LaunchedEffect below.
    DisposableEffect(Unit) {
        // This effect drives the MapView lifecycle rather than the host's: the view is created,
        // started and resumed on entry, then paused, stopped and destroyed when the composable
        // leaves.
        view.onCreate(null)
        view.onStart()
        view.onResume()
        view.getMapAsync { m ->
            m.uiSettings.setAllGesturesEnabled(gestures)
            if (onCentreSettled != null) {
                // Report the centre once the camera comes to rest, not on every drag frame.
                m.addOnCameraIdleListener {
                    // The camera target can be null, and then no centre is reported.
                    m.cameraPosition.target?.let { centre ->
                        onCentreSettled(centre.latitude, centre.longitude)
                    }
                }
            }
            // Sources and layers can be added only once the style has loaded, so all overlay setup
            // happens inside this callback.
            m.setStyle(Style.Builder().fromJson(LIGHT_STYLE_JSON)) { s ->
                val ringSource = GeoJsonSource(SRC_RING, ringPolygon(lat, lon, radiusKm ?: 0.0))
                // GeoJSON points take longitude first, hence (lon, lat).
                val depotSource = GeoJsonSource(SRC_DEPOT, Point.fromLngLat(lon, lat))
                s.addSource(ringSource)
                s.addSource(depotSource)
                // Layers draw in the order they are added: ring fill, then ring outline, then the
                // depot dot.
                s.addLayer(FillLayer(LYR_RING_FILL, SRC_RING).withProperties(
                    PropertyFactory.fillColor(ringArgb),
                    PropertyFactory.fillOpacity(0.10f),
                ))
                s.addLayer(LineLayer(LYR_RING_LINE, SRC_RING).withProperties(
                    PropertyFactory.lineColor(ringArgb),
                    PropertyFactory.lineOpacity(0.85f),
                    PropertyFactory.lineWidth(2.5f),
                ))
                if (showDepot) {
                    s.addLayer(CircleLayer(LYR_DEPOT, SRC_DEPOT).withProperties(
                        PropertyFactory.circleRadius(7f),
                        PropertyFactory.circleColor(depotArgb),
                        PropertyFactory.circleStrokeColor(edgeArgb),
                        PropertyFactory.circleStrokeWidth(2.5f),
                    ))
                }
                ring = ringSource
                depotSrc = depotSource
                // map is the repaint effect's key and is set in the same callback as the two
                // sources, so when that effect runs with a map, both sources are already assigned.
                map = m
            }
        }
        onDispose {
            view.onPause()
            view.onStop()
            view.onDestroy()
        }
    }

    // Repaint the overlays whenever the answer changes, then frame the ring.
    LaunchedEffect(map, lat, lon, radiusKm) {
        // Until the style callback sets map, this does nothing; the effect runs again when map
        // becomes non-null.
        val m = map ?: return@LaunchedEffect
        // A null radius becomes 0, which puts every ring vertex on the centre, so the ring
        // collapses to the depot point.
        ring?.setGeoJson(ringPolygon(lat, lon, radiusKm ?: 0.0))
        depotSrc?.setGeoJson(Point.fromLngLat(lon, lat))
        // The placer is framed once, on its start point; after that the user is moving the camera.
        if (gestures && framed) return@LaunchedEffect

        // With a positive radius, the camera fits the ring's own vertices plus padPx on each side.
        // For example, a 10 km ring is about 0.09° of latitude from centre to edge, so the bounds
        // span roughly 0.18°.
        val position = if (radiusKm != null && radiusKm > 0.0) {
            val bounds = LatLngBounds.Builder().apply {
                ringPoints(lat, lon, radiusKm).forEach { include(LatLng(it.latitude(), it.longitude())) }
            }.build()
            // If fitting the bounds throws or returns null, the zoom is computed from the radius
            // and screen width instead.
            runCatching {
                m.getCameraForLatLngBounds(bounds, intArrayOf(padPx, padPx, padPx, padPx))
            }.getOrNull() ?: CameraPosition.Builder()
                .target(LatLng(lat, lon))
                .zoom(zoomForRadius(radiusKm, lat, screenWidthDp))
                .build()
        } else {
            // No range to frame: zoom in on the point.
            CameraPosition.Builder().target(LatLng(lat, lon)).zoom(POINT_ZOOM).build()
        }
        // The first placement jumps so the map opens already framed. Later ones, such as after a
        // new radius, animate over the standard motion duration.
        if (framed) {
            m.animateCamera(
                CameraUpdateFactory.newCameraPosition(position),
                t.motion.durStandard,
            )
        } else {
            m.setCameraPosition(position)
            framed = true
        }
    }

    AndroidView(factory = { view }, modifier = modifier)
}

/**
 * Fallback when the map cannot be built: the ring and the depot dot drawn
 * on a Canvas.
 */
@Composable
private fun RadiusSchematic(
    radiusKm: Double?,
    showDepot: Boolean,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    Canvas(modifier = modifier.background(t.color.surface2)) {
        val centre = center
        // The ring radius is always 36% of the shorter side, whatever radiusKm is, so the sketch
        // shows only whether a range exists, not its size.
        val radius = size.minDimension * 0.36f
        // A null or zero radius draws no ring, matching the map's collapsed ring.
        if (radiusKm != null && radiusKm > 0.0) {
            drawCircle(t.color.saffron, radius, centre, alpha = 0.1f)
            drawCircle(
                t.color.saffron,
                radius,
                centre,
                alpha = 0.85f,
                style = Stroke(width = t.stroke.thick.toPx()),
            )
        }
        if (showDepot) {
            // A background disc slightly larger than the dot is drawn first, leaving a rim
            // stroke.thick wide around the saffron centre.
            drawCircle(t.color.bg, t.stroke.thick.toPx() + t.space.sm.toPx() / 2, centre)
            drawCircle(t.color.saffron, t.space.sm.toPx() / 2, centre)
        }
    }
}

// ── computation ────────────────────────────────────────────────────────────

/** A typed range, bounds-checked, or null. */
private fun parseKm(text: String): Double? {
    // Trims the text and accepts a comma as the decimal separator: "12,5" gives 12.5, "0,5" gives
    // 0.5 and then fails the bounds, and "" or "1.2.3" fail to parse.
    val v = text.trim().replace(',', '.').toDoubleOrNull() ?: return null
    // Bounds are inclusive, so exactly 1 and exactly 200 are valid.
    return v.takeIf { it in MIN_KM..MAX_KM }
}

/** Whole kilometres carry no decimal. */
private fun kmToText(km: Double): String =
    if (abs(km - km.roundToInt()) < 0.05) km.roundToInt().toString()
    else String.format(ES, "%.1f", km)

/** Steps to the next 5 km mark in the given direction, kept within bounds. */
private fun stepped(from: Double, dir: Double): Double {
    // The 1e-9 nudge makes a value already on a 5 km mark move a full step: 15 goes up to 20 and
    // down to 10, while 12 goes up to 15 and down to 10.
    val next = if (dir > 0) floor(from / STEP_KM + 1e-9) * STEP_KM + STEP_KM
        else ceil(from / STEP_KM - 1e-9) * STEP_KM - STEP_KM
    // Clamping means 3 stepping down gives 1, because the mark 0 is below MIN_KM, and 198 stepping
    // up gives 200.
    return next.coerceIn(MIN_KM, MAX_KM)
}

// Web Mercator zoom at which the ring's diameter spans 72% of the screen width.
private fun zoomForRadius(km: Double, lat: Double, screenWidthDp: Float): Double {
    // Metres per dp needed for a diameter of 2 × km × 1000 to fill 72% of the width; the width is
    // floored at 1 to avoid dividing by zero. For 10 km on a 400 dp screen: 20000 / 0.72 / 400 ≈
    // 69.4 m/dp.
    val metresPerDp = km * 2000.0 / 0.72 / screenWidthDp.coerceAtLeast(1f)
    // Treats the world as 512 dp wide at zoom 0, doubling with each level and scaled by cos(lat)
    // for Mercator. With the numbers above at latitude 40.42, this gives log2(0.761 × 40075016.686
    // / 35556) ≈ 9.7.
    return log2(cos(Math.toRadians(lat)) * 40_075_016.686 / (metresPerDp * 512.0))
}

/** Ring vertices on a spherical earth, `km` from the centre. */
private fun ringPoints(lat: Double, lon: Double, km: Double, steps: Int = 120): List<Point> {
    // Angular distance in radians; 10 km gives d ≈ 0.00157.
    val d = km * 1000.0 / EARTH_RADIUS_M
    val la = Math.toRadians(lat)
    val lo = Math.toRadians(lon)
    val sinLa = sin(la)
    val cosLa = cos(la)
    val sinD = sin(d)
    val cosD = cos(d)
    // i runs over 0..steps inclusive, giving steps + 1 points. The last point, at bearing 2π,
    // repeats the first, which closes the polygon ring.
    return (0..steps).map { i ->
        val b = 2.0 * PI * i / steps
        // Spherical destination-point formula with bearing b clockwise from north, so i = 0 lands
        // due north at latitude lat + d.
        val lat2 = asin(sinLa * cosD + cosLa * sinD * cos(b))
        val lon2 = lo + atan2(sin(b) * sinD * cosLa, cosD - sinLa * sin(lat2))
        Point.fromLngLat(Math.toDegrees(lon2), Math.toDegrees(lat2))
    }
}

/**
 * A single outer ring. A null radius reaches it as 0 and yields a degenerate ring on the centre.
 */
private fun ringPolygon(lat: Double, lon: Double, km: Double): Polygon =
    Polygon.fromLngLats(listOf(ringPoints(lat, lon, km)))

/**
 * Spacing of the marks that stepped snaps to, in both directions.
 */
private const val STEP_KM = 5.0

/** Mean earth radius in metres. */
private const val EARTH_RADIUS_M = 6_371_008.8

/** Zoom used when there is no range to frame. */
private const val POINT_ZOOM = 14.5

/** Raster basemap style for the range map. */
internal val LIGHT_STYLE_JSON = """
    {
      "version": 8,
      "sources": {
        "carto": {
          "type": "raster",
          "tiles": [
            "https://a.basemaps.cartocdn.com/rastertiles/voyager/{z}/{x}/{y}.png",
            "https://b.basemaps.cartocdn.com/rastertiles/voyager/{z}/{x}/{y}.png",
            "https://c.basemaps.cartocdn.com/rastertiles/voyager/{z}/{x}/{y}.png"
          ],
          "tileSize": 256,
          "attribution": ""
        }
      },
      "layers": [ { "id": "carto", "type": "raster", "source": "carto" } ]
    }
""".trimIndent()

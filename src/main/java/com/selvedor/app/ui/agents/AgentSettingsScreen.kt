/*
 * Builds the order agent's settings screen and the small editors it is assembled from.
 * AgentSettingsScreen loads the dispatch settings and shows one of three states: loading, offline
 * with a retry link, or the editable settings. Below them come the agent's scheduled tasks, its
 * pending recommendations and one row per integration. saveSettings writes an edit into the shared
 * MutableState at once, then persists it behind a single top-level Mutex so saves run one at a
 * time. The remaining composables keep no state beyond their own menu flags and report every
 * change through callbacks; the list helpers return new lists and never mutate the input.
 */
package com.selvedor.app.ui.agents

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.selvedor.app.R
import com.selvedor.app.data.DispatchSettingsDto
import com.selvedor.app.data.ExcelColumnDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.agents.feature.RecommendationCard
import com.selvedor.app.ui.agents.feature.ScheduledTasksCard
import com.selvedor.app.ui.agents.feature.agentAccent
import com.selvedor.app.ui.agents.feature.rememberAgentWorkbench
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoPrimaryButton
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Cadencias del envío del Excel; el id es el `mode` que se guarda. */
internal val CADENCES = listOf(
    Cadence("each", R.string.ag_cad_each_t, R.string.ag_cad_each_d),
    Cadence("every_n", R.string.ag_cad_everyn_t, R.string.ag_cad_everyn_d),
    Cadence("scheduled", R.string.ag_cad_sched_t, R.string.ag_cad_sched_d),
    Cadence("manual", R.string.ag_cad_manual_t, R.string.ag_cad_manual_d),
)

/** Campos del pedido que pueden ir de columna en el Excel, con su nombre. */
internal val EXPORT_FIELDS = listOf(
    "customer_name" to R.string.ag_fld_customer,
    "item" to R.string.ag_fld_product,
    "qty" to R.string.ag_fld_qty,
    "unit" to R.string.ag_fld_unit,
    "price" to R.string.ag_fld_price,
    "delivery_date" to R.string.ag_fld_date,
    "note" to R.string.ag_fld_note,
)

/** Los minutos de la rueda avanzan de cinco en cinco. */
internal const val MINUTE_STEP = 5

/**
 * Ajustes del agente de pedidos: cuándo y a quién manda el Excel de pedidos, con qué columnas, y
 * "enviar ahora". Se cargan con `orderSettings()`; cada cambio se guarda al momento. Debajo, las
 * tareas programadas del agente y sus recomendaciones pendientes.
 */
@Composable
fun AgentSettingsScreen(agentId: String, onBack: () -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    val res = LocalContext.current.resources
    val spec = agentSpec(agentId)
    // null hasta que llegan; sin ellos no se enseña nada editable, para no guardar los de por defecto.
    val settings = remember { mutableStateOf<DispatchSettingsDto?>(null) }
    // Besides recording a failed load, this flag is a key of the load effect below, so setting it
    // back to false is what triggers a new attempt.
    val failed = remember { mutableStateOf(false) }
    val sending = remember { mutableStateOf(false) }
    val sendNote = remember { mutableStateOf<String?>(null) }
    // Three-valued, like the ok parameter resultNoteBody colours: true and false give green or
    // red, null gives the neutral muted colour.
    val sendOk = remember { mutableStateOf<Boolean?>(null) }
    // Starts at true on every entry to the screen; when false, AnimatedVisibility hides the
    // editor, but the loaded settings stay in their state holder.
    val excelOn = remember { mutableStateOf(true) }
    val connecting = remember { mutableStateOf<Integration?>(null) }
    val wb = rememberAgentWorkbench(agentId)
    val accent = agentAccent(agentId)
    // Keyed on the remembered object, so refresh runs once per instance rather than on every
    // recomposition.
    LaunchedEffect(wb) { wb.refresh() }

    // Restarts whenever agentId or failed changes. A failure sets failed to true, which restarts
    // the effect only for it to return at once; the retry link resets it to false, which starts a
    // fresh load.
    LaunchedEffect(agentId, failed.value) {
        if (failed.value) return@LaunchedEffect
        // orderSettings takes no agent id, so every agent loads the same settings object; any
        // thrown exception becomes the offline state.
        runCatching { RocotoRepository.getInstance().orderSettings() }
            .onSuccess { settings.value = it }
            .onFailure { failed.value = true }
    }

    // The top bar stays fixed while the weighted inner Column takes the remaining height and
    // scrolls.
    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        AgentTopBar(title = spec.name, sub = stringResource(spec.role), avatar = spec.avatar, onBack = OnBackAction(onBack))
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState())
                .padding(horizontal = t.space.lg, vertical = t.space.md),
            verticalArrangement = Arrangement.spacedBy(t.space.lg),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.ag_excel_label), style = RocotoType.heading, color = t.color.fg)
                    Text(stringResource(R.string.ag_excel_hint), style = RocotoType.bodySm, color = t.color.muted)
                }
                // The switch reads the local state through isExcelOn and hands the change to
                // ToggleExcelAction together with the haptics.
                Switch(checked = isExcelOn(excelOn), onCheckedChange = { ToggleExcelAction(haptics, excelOn)() })
            }
            when {
                // Branch order matters: loaded settings win, a failed load with nothing loaded
                // shows retry, and anything else is still loading.
                settings.value != null -> AnimatedVisibility(visible = isExcelOn(excelOn)) {
                    // AgentSettingsColumnContent returns a function that is applied here to the
                    // AnimatedVisibility scope (this), and it receives the state holders it reads
                    // and writes.
                    AgentSettingsColumnContent(t, settings, haptics, scope, sending, sendNote, sendOk, res)(this)
                }
                failed.value -> Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.state_offline), Modifier.weight(1f), style = RocotoType.bodySm, color = t.color.muted)
                    Text(
                        stringResource(R.string.act_retry),
                        Modifier.squishClick(haptic = true) { failed.value = false }.padding(t.space.sm),
                        style = RocotoType.label, color = t.color.saffronText,
                    )
                }
                else -> Text(stringResource(R.string.state_loading), style = RocotoType.bodySm, color = t.color.muted)
            }
            // These sections render regardless of whether the settings loaded, since they do not
            // depend on settings.
            ScheduledTasksCard(wb, accent)
            // Each card's accept and dismiss callbacks capture that same recommendation, so the
            // action applies to the tapped item.
            wb.recommendations.forEach { rec -> RecommendationCard(rec, accent, onAccept = { wb.accept(rec) }, onDismiss = { wb.dismiss(rec) }) }
            Column(verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
                SectionLabel(stringResource(R.string.ag_post_label))
                Text(stringResource(R.string.ag_post_hint), style = RocotoType.bodySm, color = t.color.muted)
                // Each row receives its own click action built from its integration and the shared
                // connecting state.
                Integration.all.forEach { IntegrationRow(it, ConnectAction(it, connecting)) }
            }
        }
    }
}

/** Una integración: su marca, su frase y, mientras no se puede conectar, "Pronto". */
@Composable
private fun IntegrationRow(integ: Integration, onClick: () -> Unit) {
    val t = tokens()
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.card)).background(t.color.surface)
            .squishClick(onClick = onClick).padding(t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The badge background is the integration's accent colour at 15% alpha.
        Box(Modifier.size(t.button.md).clip(RoundedCornerShape(t.radius.base)).background(integ.accent.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
            // Without a logo resource the badge shows the first character of the name instead; an
            // empty name leaves the badge blank.
            integ.logoRes?.let { Image(painterResource(it), null, Modifier.size(t.icon.lg)) }
                ?: Text(integ.name.take(1), style = RocotoType.label, color = integ.accent)
        }
        Spacer(Modifier.width(t.space.md))
        Column(Modifier.weight(1f)) {
            Text(integ.name, style = RocotoType.label, color = t.color.fg)
            Text(stringResource(integ.blurb), style = RocotoType.caption, color = t.color.muted)
        }
        // Gated integrations show the "soon" text in the faint colour; the rest show the connect
        // action in the accent text colour.
        Text(
            stringResource(if (integ.gated) R.string.state_soon else R.string.act_connect),
            style = RocotoType.labelSm, color = if (integ.gated) t.color.faint else t.color.saffronText,
        )
    }
}

/** Cabecera de las pantallas de agentes: atrás, avatar opcional, título y subtítulo. */
@Composable
internal fun AgentTopBar(title: String, sub: String?, onBack: (() -> Unit)?, avatar: Int? = null) {
    val t = tokens()
    Row(
        Modifier.fillMaxWidth().statusBarsPadding().padding(start = t.space.sm, end = t.space.lg, top = t.space.md, bottom = t.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button is left out entirely when onBack is null, and the start padding is then
        // the only gap before the title.
        if (onBack != null) {
            Box(Modifier.size(t.button.lg).clip(CircleShape).squishClick(haptic = true, onClick = onBack), contentAlignment = Alignment.Center) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.a11y_back), Modifier.size(t.icon.lg), tint = t.color.fg)
            }
        }
        // The spacer is added only together with the avatar, so without one the title starts right
        // after the back button.
        if (avatar != null) {
            Image(painterResource(avatar), null, Modifier.size(t.button.md).clip(CircleShape))
            Spacer(Modifier.width(t.space.sm))
        }
        Column(Modifier.weight(1f)) {
            Text(title, style = RocotoType.title, color = t.color.fg)
            // A null sub drops the second line; StockCaptureScreen passes null on its Saved step.
            if (sub != null) Text(sub, style = RocotoType.caption, color = t.color.muted)
        }
    }
}

/** Los ajustes en pantalla; mientras no han llegado, los de por defecto. */
internal fun currentSettings(settings: MutableState<DispatchSettingsDto?>): DispatchSettingsDto =
    settings.value ?: DispatchSettingsDto()

/** Los guardados van de uno en uno y en orden, para que el último cambio sea el que queda. */
private val saveLock = Mutex()

/**
 * Enseña [next] al momento y lo manda entero con `setOrderSettings`. Lo que devuelve el servidor
 * sustituye a lo enviado, salvo que entretanto haya llegado otro cambio (el campo de correo guarda
 * a cada tecla). Si falla, queda lo que se ve.
 */
internal fun saveSettings(scope: CoroutineScope, settings: MutableState<DispatchSettingsDto?>, next: DispatchSettingsDto) {
    // Optimistic write: the screen shows next immediately, before the network call starts.
    settings.value = next
    scope.launch {
        // Only the network call runs inside the lock; the kotlinx Mutex hands it to waiters
        // first-come, first-served. A thrown exception or a null reply gives null and ends the
        // coroutine, leaving the optimistic value in place.
        val saved = saveLock.withLock { runCatching { RocotoRepository.getInstance().setOrderSettings(next) }.getOrNull() } ?: return@launch
        // Compares with ==. Example: typing "a" then "ab" launches two saves; when the first
        // returns, the state already holds "ab", so the "a" reply is dropped; the second reply
        // then replaces "ab".
        if (settings.value == next) settings.value = saved
    }
}

/**
 * Plain getters and setters over hoisted state holders; each write is an ordinary state write and
 * recomposes whatever reads that state.
 */
internal fun isSending(sending: MutableState<Boolean>): Boolean = sending.value
internal fun setSending(sending: MutableState<Boolean>, value: Boolean) { sending.value = value }
internal fun getSendNote(sendNote: MutableState<String?>): String? = sendNote.value
internal fun setSendNote(sendNote: MutableState<String?>, value: String?) { sendNote.value = value }
internal fun getSendOk(sendOk: MutableState<Boolean?>): Boolean? = sendOk.value
internal fun setSendOk(sendOk: MutableState<Boolean?>, value: Boolean?) { sendOk.value = value }
internal fun isExcelOn(excelOn: MutableState<Boolean>): Boolean = excelOn.value
internal fun setExcelOn(excelOn: MutableState<Boolean>, value: Boolean) { excelOn.value = value }
internal fun setConnecting(connecting: MutableState<Integration?>, value: Integration?) { connecting.value = value }

/** Desplegable de cadencia: la elegida con su explicación; al tocar, todas. */
@Composable
internal fun CadenceDropdown(mode: String, onChange: (String) -> Unit) {
    val t = tokens()
    val open = remember { mutableStateOf(false) }
    // null when mode is not one of the four CADENCES ids, for example a value saved by other code.
    val current = CADENCES.firstOrNull { it.id == mode }
    Column {
        Text(stringResource(R.string.ag_cadence), style = RocotoType.labelSm, color = t.color.muted)
        Spacer(Modifier.height(t.space.xs))
        Box {
            // The row and the DropdownMenu share one Box, so the menu is anchored to the row.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.base)).background(t.color.surface2)
                    .squishClick { open.value = true }.padding(t.space.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    // An unknown mode shows its raw id as the title and no hint line.
                    Text(current?.let { stringResource(it.title) } ?: mode, style = RocotoType.body, color = t.color.fg)
                    if (current != null) Text(stringResource(current.hint), style = RocotoType.caption, color = t.color.muted)
                }
                Icon(Icons.Rounded.ExpandMore, null, Modifier.size(t.icon.md), tint = t.color.faint)
            }
            // Dismissing by tapping outside only closes the menu and leaves mode unchanged.
            DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
                CADENCES.forEach { cad ->
                    DropdownMenuItem(
                        text = {
                            Column {
                                Text(stringResource(cad.title), style = RocotoType.body, color = t.color.fg)
                                Text(stringResource(cad.hint), style = RocotoType.caption, color = t.color.muted)
                            }
                        },
                        onClick = CadenceDropdownPick(onChange, cad, open),
                    )
                }
            }
        }
    }
}

/** Fila metida un poco hacia dentro, bajo la opción que la abre. */
@Composable
internal fun InsetRow(content: @Composable () -> Unit) {
    val t = tokens()
    // Padding the start before clip and background indents the whole tinted box; the second
    // padding is the inner spacing.
    Box(
        Modifier.fillMaxWidth().padding(start = t.space.md).clip(RoundedCornerShape(t.radius.base))
            .background(t.color.surface2).padding(t.space.md),
    ) { content() }
}

/** Contador −/+ entre [min] y [max]. */
@Composable
internal fun Stepper(label: String, value: Int, suffix: String, min: Int, max: Int, onChange: (Int) -> Unit) {
    val t = tokens()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = RocotoType.body, color = t.color.fg)
        // Each button is disabled at its bound, and coerceIn still clamps a value that starts
        // outside the range: with value 12 and max 10, + is disabled and − gives coerceIn(11, min,
        // 10) = 10.
        StepButton(Icons.Rounded.Remove, enabled = value > min) { onChange((value - 1).coerceIn(min, max)) }
        Text("$value", Modifier.padding(horizontal = t.space.md), style = RocotoType.dataLg, color = t.color.fg)
        StepButton(Icons.Rounded.Add, enabled = value < max) { onChange((value + 1).coerceIn(min, max)) }
        Spacer(Modifier.width(t.space.sm))
        Text(suffix, style = RocotoType.body, color = t.color.muted)
    }
}

@Composable
private fun StepButton(icon: ImageVector, enabled: Boolean, onClick: () -> Unit) {
    // The icon dims to the faint colour under the same enabled flag that squishClick receives.
    val t = tokens()
    Box(
        Modifier.size(t.button.sm).clip(CircleShape).background(t.color.surface).squishClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, Modifier.size(t.icon.sm), tint = if (enabled) t.color.fg else t.color.faint) }
}

/** "HH:mm" en horas y minutos; lo que no se lee, 00:00. */
internal fun parseTime(time: String): Pair<Int, Int> {
    // Any part that is missing, not a number or out of range resets both parts, not just the bad
    // one: " 08 : 30 " trims to 8 to 30, but "24:00" and "12" both give 0 to 0.
    val p = time.split(':')
    val h = p.getOrNull(0)?.trim()?.toIntOrNull()?.takeIf { it in 0..23 } ?: return 0 to 0
    val m = p.getOrNull(1)?.trim()?.toIntOrNull()?.takeIf { it in 0..59 } ?: return 0 to 0
    return h to m
}

/**
 * Pads both parts to two digits: 7 and 5 give "07:05".
 */
internal fun formatTime(h: Int, m: Int): String = "%02d:%02d".format(h, m)

/** Rueda de hora: horas y minutos dan la vuelta por separado (23 → 00, 55 → 00). */
@Composable
internal fun TimeWheel(time: String, onTimeChange: (String) -> Unit) {
    val t = tokens()
    // Re-parsed on every recomposition, so an unreadable time shows as 00:00 until the user picks
    // a new value.
    val (h, m) = parseTime(time)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.ag_send_daily_at), Modifier.weight(1f), style = RocotoType.body, color = t.color.fg)
        // Hours step by one over 24 values; each tap rebuilds the whole string while keeping the
        // current minute.
        WheelColumn(h, 24, 1) { onTimeChange(formatTime(it, m)) }
        Text(":", Modifier.padding(horizontal = t.space.xs), style = RocotoType.dataLg, color = t.color.fg)
        // Minutes step by MINUTE_STEP without being snapped to it: from 07 the neighbours are 02
        // and 12.
        WheelColumn(m, 60, MINUTE_STEP) { onTimeChange(formatTime(h, it)) }
    }
}

@Composable
private fun WheelColumn(value: Int, size: Int, step: Int, onValue: (Int) -> Unit) {
    val t = tokens()
    // floorMod keeps the previous value non-negative: value 0 with step 5 and size 60 gives 55,
    // where plain % would give -5.
    val prev = Math.floorMod(value - step, size)
    // Forward needs only %, because value + step is never negative: 55 + 5 gives 0, and hour 23 +
    // 1 gives 0.
    val next = (value + step) % size
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Only the neighbours are tappable; tapping one reports it as the new value, and the
        // centre is display only.
        Text("%02d".format(prev), Modifier.squishClick(haptic = true) { onValue(prev) }.padding(t.space.xs), style = RocotoType.data, color = t.color.faint)
        Text("%02d".format(value), style = RocotoType.dataLg, color = t.color.fg)
        Text("%02d".format(next), Modifier.squishClick(haptic = true) { onValue(next) }.padding(t.space.xs), style = RocotoType.data, color = t.color.faint)
    }
}

/** Campo con etiqueta encima y pista mientras está vacío. */
@Composable
internal fun LabeledField(label: String, value: String, onValue: (String) -> Unit, hint: String, keyboard: KeyboardType) {
    val t = tokens()
    Column {
        Text(label, style = RocotoType.labelSm, color = t.color.muted)
        Spacer(Modifier.height(t.space.xs))
        BasicTextField(
            value = value,
            onValueChange = onValue,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboard),
            textStyle = RocotoType.body.copy(color = t.color.fg),
            cursorBrush = SolidColor(t.color.saffron),
            decorationBox = { inner ->
                Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.base)).background(t.color.surface2).padding(t.space.md)) {
                    // The hint is drawn before the inner text field, so it sits underneath the
                    // cursor and disappears as soon as value is non-empty.
                    if (value.isEmpty()) Text(hint, style = RocotoType.body, color = t.color.faint)
                    inner()
                }
            },
        )
    }
}

/** Lo que queda al quitar [col]: las demás, numeradas otra vez en su orden. */
internal fun withoutColumn(columns: List<ExcelColumnDto>, col: ExcelColumnDto): List<ExcelColumnDto> =
    columns.sortedBy { it.order }.filter { it != col }.mapIndexed { i, c -> c.copy(order = i) }

/** Añade [field] al final, con su nombre de siempre como cabecera. */
internal fun withColumn(columns: List<ExcelColumnDto>, field: String, header: String): List<ExcelColumnDto> =
    columns.sortedBy { it.order } + ExcelColumnDto(header = header, field = field, order = columns.size)

/** Columnas del Excel: quitar una, o añadir un campo que aún no está. */
@Composable
internal fun ExportColumnsEditor(columns: List<ExcelColumnDto>, onChange: (List<ExcelColumnDto>) -> Unit) {
    val t = tokens()
    val adding = remember { mutableStateOf(false) }
    // Sorted only for display; the remove and add callbacks pass the unsorted columns, and the
    // helpers sort again themselves.
    val sorted = columns.sortedBy { it.order }
    Column(verticalArrangement = Arrangement.spacedBy(t.space.xs)) {
        Text(stringResource(R.string.ag_std_columns), style = RocotoType.labelSm, color = t.color.muted)
        Text(sorted.joinToString(" · ", transform = ExportColumnHeader), style = RocotoType.bodySm, color = t.color.fg)
        sorted.forEach { col ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.base)).background(t.color.surface2)
                    .padding(start = t.space.md, end = t.space.xs, top = t.space.xs, bottom = t.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(col.header, Modifier.weight(1f), style = RocotoType.body, color = t.color.fg)
                // El campo solo se nombra si la cabecera no lo dice ya.
                val field = EXPORT_FIELDS.firstOrNull { it.first == col.field }?.let { stringResource(it.second) }
                // The field name appears only when it is known to EXPORT_FIELDS and its label
                // differs from the column's header.
                if (field != null && field != col.header) Text(field, style = RocotoType.caption, color = t.color.faint)
                // Removing hands the whole rebuilt list to onChange. withoutColumn renumbers the
                // rest from 0: with orders 0, 2 and 5, removing the 2 leaves the other two at 0
                // and 1.
                Box(Modifier.size(t.button.sm).clip(CircleShape).squishClick { onChange(withoutColumn(columns, col)) }, contentAlignment = Alignment.Center) {
                    Icon(Icons.Rounded.Close, null, Modifier.size(t.icon.sm), tint = t.color.muted)
                }
            }
        }
        // Fields that no column uses yet. A column whose field is not in EXPORT_FIELDS is still
        // listed above and can be removed, but is never offered here.
        val missing = EXPORT_FIELDS.filter { f -> columns.none { it.field == f.first } }
        // Once every export field has a column, the add link and its menu are not composed at all.
        if (missing.isNotEmpty()) Box {
            Row(Modifier.squishClick { adding.value = true }.padding(vertical = t.space.xs), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Add, null, Modifier.size(t.icon.sm), tint = t.color.saffronText)
                Spacer(Modifier.width(t.space.xs))
                Text(stringResource(R.string.ag_add_column), style = RocotoType.label, color = t.color.saffronText)
            }
            DropdownMenu(expanded = adding.value, onDismissRequest = { adding.value = false }) {
                missing.forEach { (field, label) ->
                    val header = stringResource(label)
                    // The menu is closed before onChange, so it does not stay open over the
                    // updated list.
                    DropdownMenuItem(text = { Text(header) }, onClick = { adding.value = false; onChange(withColumn(columns, field, header)) })
                }
            }
        }
        // The note is shown below the editor whether or not any field is still missing.
        Text(stringResource(R.string.ag_columns_note), style = RocotoType.caption, color = t.color.faint)
    }
}

/** Botón "Enviar ahora"; mientras envía, lo dice. */
@Composable
internal fun SendNowButton(sending: Boolean, onClick: () -> Unit) {
    // Only the label follows sending; onClick is passed through unchanged in both states.
    RocotoPrimaryButton(
        text = stringResource(if (sending) R.string.state_sending else R.string.act_send_now),
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
    )
}

/** La nota del último envío: verde si salió, roja si no, neutra si no había nada. */
private val resultNoteBody: @Composable (String, Boolean?) -> Unit = { note, ok ->
    val t = tokens()
    val ink = when (ok) { true -> t.color.greenText; false -> t.color.redText; null -> t.color.muted }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The error icon is used only for false; true and null both show the check icon and differ
        // only in colour.
        Icon(if (ok == false) Icons.Rounded.ErrorOutline else Icons.Rounded.CheckCircle, null, Modifier.size(t.icon.sm), tint = ink)
        Spacer(Modifier.width(t.space.sm))
        Text(note, style = RocotoType.bodySm, color = ink)
    }
}

/**
 * Forma descompilada que usa [ResultNoteContent]: pinta [resultNoteBody] con el composer que le
 * dan (compilada, una lambda composable es una [ComposableLambda], que recibe composer y `changed`).
 */
internal fun ResultNote(note: String, ok: Boolean?, composer: Composer, changed: Int) {
    (resultNoteBody as ComposableLambda).invoke(note, ok, composer, changed)
}

package com.selvedor.app.ui.order

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.BasketRequestDto
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.hasCustomization
import com.selvedor.app.data.toDomain
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.profile.CustomerDnaLiveScreen
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.ui.transcript.TranscriptCardScreen
import kotlinx.coroutines.launch

@Composable
fun LiveDailyBriefScreen(
    onBack: () -> Unit,
    onOpenChat: (phone: String, name: String, photo: String) -> Unit,
    /** Id del pedido por el que aterrizar. "" = empieza en 0. */
    startOrderId: String = "",
) {
    val tokens = tokens()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val newItemLabel = stringResource(R.string.order_new_line)

    val orders = remember { mutableStateOf(emptyList<Order>()) }
    // Los pedidos custom de la vitrina (bandeja del Brief).
    val brief = remember { mutableStateOf<List<BasketRequestDto>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    // Mensajes reales por pedido NeedsReview.
    val msgsByOrder = remember { mutableStateOf<Map<String, List<MessageDto>>>(emptyMap()) }
    // El Documento que se abre al tap (pedido, confirmado).
    val openDoc = remember { mutableStateOf<Pair<Order, Boolean>?>(null) }
    // La transcripción abierta desde una burbuja.
    val openTranscript = remember { mutableStateOf<Pair<MessageDto, String>?>(null) } // msg, script
    val openProfile = remember { mutableStateOf<Pair<String, String>?>(null) } // phone, name
    // Ubicación real por cliente NeedsReview.
    val locByPhone = remember { mutableStateOf<Map<String, CallLocationDto>>(emptyMap()) }
    val sourceTab = remember { mutableStateOf(BriefSource.All) }

    /** Carga los pedidos y apaga el indicador de carga. */
    suspend fun load() {
        loading.value = true
        // Any failure in the repository leaves an empty list, so the screen shows the caught-up
        // state instead of an error.
        orders.value = runCatching { RocotoRepository.getInstance().getOrders() }.getOrDefault(emptyList())
        loading.value = false
    }

    // Runs once for the life of this screen; reloading happens only through later calls to load.
    LaunchedEffect(Unit) { load() }
    // Por cada pedido NeedsReview, trae los mensajes de su conversación.
    LaunchedEffect(orders.value) {
        val live = orders.value.filter { it.status == OrderStatus.NeedsReview }
        // Trae todos los mensajes (una llamada por conversación, no por pedido).
        val byCustomer = live.map { it.customerId }.distinct().associateWith { phone ->
            runCatching { com.selvedor.app.data.RocotoRepository.getInstance().messages(phone) }.getOrDefault(emptyList())
        }
        // Los pedidos custom de la vitrina enviados por esos clientes.
        brief.value = byCustomer.keys
            .flatMap { runCatching { com.selvedor.app.data.RocotoRepository.getInstance().conversationBaskets(it) }.getOrDefault(emptyList()) }
            .filter { it.status == "submitted" }
        // Built only for NeedsReview orders; other orders fall back to an empty list where this
        // map is read.
        msgsByOrder.value = live.associate { o ->
            val convo = byCustomer[o.customerId] ?: emptyList()
            val ids = o.sourceIds.toSet()
            // Picks the messages whose ids are in the order's sourceIds; if none match, the
            // conversation's last message stands in, and an empty conversation gives an empty
            // list.
            o.id to (convo.filter { it.id in ids }.ifEmpty { convo.takeLast(1) })
        }
        // Ubicación real por cliente NeedsReview, solo si trae latitud.
        locByPhone.value = live.map { it.customerId }.distinct().mapNotNull { phone ->
            runCatching { com.selvedor.app.data.RocotoRepository.getInstance().customerProfile(phone).location }
                .getOrNull()?.takeIf { it.lat != null }?.let { phone to it }
        }.toMap()
    }

    val shopSubmitted = brief.value // los pedidos custom de la vitrina (bandeja del Brief)

    val source by sourceTab
    // Storefront orders only enter the inbox when they carry customization; WhatsApp orders always
    // enter. Both groups are sorted by receivedAtMillis, oldest first.
    val items: List<BriefItem> = remember(orders.value, shopSubmitted, source) {
        val orders_needingReview = orders.value.filter { it.status == OrderStatus.NeedsReview }
        // El Brief es el inbox de lo que necesita atención: los pedidos custom de la vitrina y los
        // pedidos pendientes por WhatsApp. Los pedidos de la vitrina solo entran si traen personalización.
        val shopItems = shopSubmitted.map { BriefItem.ShopCustom(it) }
        val pendingWa = orders_needingReview.filter { o -> !o.fromStorefront }
            .sortedBy { it.receivedAtMillis }.map { BriefItem.WhatsAppOrder(it) }
        val shopCustom = orders_needingReview.filter { o -> o.fromStorefront && o.hasCustomization }
            .sortedBy { it.receivedAtMillis }.map { BriefItem.WhatsAppOrder(it) }
        when (source) {
            // Order matters: shop baskets come first, then pending WhatsApp orders, then
            // customized storefront orders. The pager index and the "n/total" counter follow this
            // order.
            BriefSource.All -> shopItems + pendingWa + shopCustom
            BriefSource.WhatsApp -> pendingWa
            BriefSource.Shop -> shopItems + shopCustom
        }
    }

    // Al cambiar de canal, el pager vuelve al primero.
    val pagerState = rememberPagerState { items.size }
    // Skipped when the list is empty, since there is no page 0 to scroll to.
    androidx.compose.runtime.LaunchedEffect(source) { if (items.isNotEmpty()) pagerState.scrollToPage(0) }
    // Aterriza en el pedido pedido, una vez que el backlog carga.
    val landed = remember(startOrderId) { mutableStateOf(false) }
    // Keyed on items.size so the jump is retried once the backlog arrives; landed keeps it from
    // firing again after the first match. If startOrderId is never found, the pager stays where it
    // is.
    androidx.compose.runtime.LaunchedEffect(startOrderId, items.size) {
        if (!landed.value && startOrderId.isNotBlank() && items.isNotEmpty()) {
            items.indexOfFirst { it.orderId == startOrderId }.takeIf { it >= 0 }?.let {
                pagerState.scrollToPage(it)
                landed.value = true
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(tokens.color.bg, Color(0xFFF7EFE6)))),
    ) {
        Surface(color = tokens.color.bg, shadowElevation = tokens.elevation.hairline) {
            Column(Modifier.fillMaxWidth().statusBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = tokens.space.sm, vertical = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Box(
                        modifier = Modifier.size(tokens.button.lg).clip(CircleShape).squishClick(onClick = onBack),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.a11y_back), modifier = Modifier.size(tokens.icon.lg), tint = tokens.color.fg)
                    }
                    Spacer(Modifier.width(tokens.space.xs))
                    Text(stringResource(R.string.brief_title), style = RocotoType.title, color = tokens.color.fg, modifier = Modifier.weight(1f))
                    Text(
                        if (items.isEmpty()) stringResource(R.string.brief_caught_up) else "${pagerState.currentPage + 1}/${items.size}",
                        style = RocotoType.dataSm,
                        color = if (items.isEmpty()) tokens.color.muted else tokens.color.saffronText,
                        modifier = Modifier.padding(end = tokens.space.md),
                    )
                }
                BriefSourceFilter(source, { sourceTab.value = it }, Modifier.padding(horizontal = tokens.space.md, vertical = tokens.space.sm))
            }
        }

        // Cargando, el pager del backlog, o el estado al día.
        if (loading.value) {
            Centered(stringResource(R.string.ped_loading))
        } else if (items.isNotEmpty()) {
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                val item = items.getOrNull(page) ?: return@HorizontalPager
                when (item) {
                    is BriefItem.ShopCustom -> ShopCustomBriefPage(
                        basket = item.basket,
                        onSubmitToKitchen = { b -> scope.launch { if (approveBasket(b)) brief.value = brief.value.filter { it.id != b.id } } },
                        onChat = { onOpenChat(item.basket.customerId, item.basket.customerName ?: item.basket.customerId, "") },
                    )

                    is BriefItem.WhatsAppOrder -> {
                        val o = item.order
                        val orderMsgs = msgsByOrder.value[o.id] ?: emptyList()
                        BoxWithConstraints(Modifier.fillMaxSize()) {
                            LiveDailyBriefPage(
                                order = o,
                                maxHeight = maxHeight,
                                locationOf = { locByPhone.value[o.customerId] },
                                onOpenChat = { openProfile.value = o.customerId to o.customerId },
                                messages = orderMsgs,
                                onBubbleClick = { msg, wamid -> openTranscript.value = msg to wamid },
                                onOpenOrder = { doc, confirmed -> openDoc.value = doc to confirmed },
                                onApprove = { uid ->
                                    scope.launch {
                                        // Confirma el pago.
                                        try { com.selvedor.app.data.RocotoRepository.getInstance().approveOrder(uid) } catch (_: Exception) {}
                                    }
                                },
                                onDispatched = { orders.value = orders.value.filter { it.id != o.id } },
                            )
                        }
                    }
                }
            }
        } else {
            // Sin nada pendiente: estado al día.
            AllCaughtUp()
        }
    }

    openDoc.value?.let { (order, confirmed) ->
        // Edición local hasta Guardar.
        val edited = remember(order.id) { mutableStateOf(order) }
        OrderDocument(
            order = edited.value,
            onDismiss = { openDoc.value = null },
            onClose = { openDoc.value = null },
            onLineChange = { idx, l ->
                val cur = edited.value
                val lines = cur.lines.toMutableList().also { it[idx] = l }
                edited.value = cur.copy(lines = lines)
            },
            messages = msgsByOrder.value[order.id] ?: emptyList(),
            onAddLine = {
                val cur = edited.value
                edited.value = cur.copy(lines = cur.lines + OrderLine("", newItemLabel, 1.0, com.selvedor.app.data.mock.Unit.Ud))
            },
            isConfirmed = confirmed,
            onSave = {
                val cur = edited.value
                orders.value = orders.value.map { if (it.id == cur.id) cur else it } // vivo ya
                scope.launch { saveOrder(cur) }
            },
        )
    }
    openTranscript.value?.let { (msg, script) -> TranscriptCardScreen(msg, script) { openTranscript.value = null } }
    // Panel de perfil del cliente.
    openProfile.value?.let { (phone, name) ->
        CustomerDnaLiveScreen(
            phone = phone,
            name = name,
            onBack = { openProfile.value = null },
            onOrderClick = { d ->
                openProfile.value = null
                openDoc.value = d.toDomain() to false
            },
        )
        // Placed after the profile screen so that back closes only the profile panel and does not
        // leave the Brief.
        BackHandler { openProfile.value = null }
    }
}

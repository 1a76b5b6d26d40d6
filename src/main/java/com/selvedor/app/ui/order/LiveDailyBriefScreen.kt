/*
 * Shows a paged inbox of items that need attention: shop basket requests and orders still in
 * NeedsReview, one per page, filtered by a source tab. Orders load once from the repository. Each
 * time the order list changes, an effect refetches messages, submitted baskets and profile
 * locations for the customers who have NeedsReview orders. The item list is rebuilt from orders,
 * baskets and the tab, and the pager lands once on a requested order id. Taps fill nullable state
 * holders that compose the document, transcript, profile and all-orders overlays on top, while
 * loadOrders, confirmOrder and acceptBasket update the shared state locally before the server
 * answers or without waiting for it.
 */
package com.selvedor.app.ui.order

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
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
import com.selvedor.app.ui.conversation.BasketRequestCard
import com.selvedor.app.ui.profile.AllOrdersScreen
import com.selvedor.app.ui.profile.CustomerDnaLiveScreen
import com.selvedor.app.ui.theme.OrderChannel
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.SourceMark
import com.selvedor.app.ui.theme.outlineFill
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.rememberOutlineFillStyle
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.ui.transcript.TranscriptCardScreen
import com.selvedor.app.util.initials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts the brief pager and its overlays. The overlays are composed after the main column, so each
 * one that is non-null draws over it. Several can be set at once; for example, picking an order in
 * the profile clears the profile and sets the document.
 */
@Composable
fun LiveDailyBriefScreen(
    onBack: () -> Unit,
    onOpenChat: (phone: String, name: String, photo: String) -> Unit,
    /** Id del pedido por el que aterrizar. "" = empieza en 0. */
    startOrderId: String = "",
) {
    val tokens = tokens()
    val context = LocalContext.current
    // Scope for repository calls started from click callbacks. Because it comes from
    // rememberCoroutineScope, work launched in it is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource only works during composition, while onAddLine runs
    // later as a click callback outside it.
    val newItemLabel = stringResource(R.string.order_new_line)

    // The whole order list, not just the pending ones. Every writer replaces it with a new list
    // instead of mutating it, which is what re-runs the effect and the remember keyed on
    // orders.value.
    val orders = remember { mutableStateOf(emptyList<Order>()) }
    // Los pedidos custom de la vitrina (bandeja del Brief).
    val brief = remember { mutableStateOf<List<BasketRequestDto>>(emptyList()) }
    // Starts true, so the loading text shows before the first fetch ends.
    val loading = remember { mutableStateOf(true) }
    // Mensajes reales por pedido NeedsReview.
    val msgsByOrder = remember { mutableStateOf<Map<String, List<MessageDto>>>(emptyMap()) }
    // El Documento que se abre al tap (pedido, confirmado).
    val openDoc = remember { mutableStateOf<Pair<Order, Boolean>?>(null) }
    // La transcripción abierta desde una burbuja.
    val openTranscript = remember { mutableStateOf<Pair<MessageDto, String>?>(null) } // msg, script
    // Non-null opens the customer profile overlay. It is cleared by the profile's back action, by
    // system back, or by picking an order in the profile or its order list.
    val openProfile = remember { mutableStateOf<Pair<String, String>?>(null) } // phone, name
    // Sobre el perfil, todos los pedidos de ese cliente.
    val openOrders = remember { mutableStateOf(false) }
    // Ubicación real por cliente NeedsReview.
    val locByPhone = remember { mutableStateOf<Map<String, CallLocationDto>>(emptyMap()) }
    // Selected channel tab, starting at All. Changing it re-filters items and also sends the pager
    // back to its first page.
    val sourceTab = remember { mutableStateOf(BriefSource.All) }

    /** Carga los pedidos y apaga el indicador de carga. */
    suspend fun load() {
        // On the first call this is already true. Setting it again makes any later reload show the
        // loading text until loadOrders clears it.
        loading.value = true
        // Any failure in the repository keeps the list as it was (empty on the first load), so the
        // screen shows the caught-up state instead of an error.
        loadOrders(orders, loading)
    }

    // Keyed on Unit, so orders load once when the screen enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) { load() }
    // Por cada pedido NeedsReview, trae los mensajes de su conversación.
    LaunchedEffect(orders.value) {
        // Re-runs whenever orders.value is replaced, for example by approve, dispatch or save, and
        // a new run cancels the previous one. Baskets and locations are fetched only for customers
        // with at least one NeedsReview order, so with no such orders the brief stays empty.
        val live = orders.value.filter { it.status == OrderStatus.NeedsReview }
        // Trae todos los mensajes (una llamada por conversación, no por pedido).
        val byCustomer = live.map { it.customerId }.distinct().associateWith { phone ->
            runCatching { com.selvedor.app.data.RocotoRepository.getInstance().messages(phone) }.getOrDefault(emptyList())
        }
        // Los pedidos custom de la vitrina enviados por esos clientes.
        brief.value = byCustomer.keys
            .flatMap { runCatching { com.selvedor.app.data.RocotoRepository.getInstance().conversationBaskets(it) }.getOrDefault(emptyList()) }
            .filter { it.status == "submitted" }
        // Each order gets the messages whose ids are in its sourceIds. If none match, it gets only
        // the conversation's last message. Example: sourceIds m2 and m5 in a conversation m1 to m6
        // give m2 and m5; empty sourceIds give m6; an empty conversation gives nothing.
        msgsByOrder.value = live.associate { o ->
            val convo = byCustomer[o.customerId] ?: emptyList()
            // A set keeps the id membership test cheap while each message in the conversation is
            // checked.
            val ids = o.sourceIds.toSet()
            o.id to (convo.filter { it.id in ids }.ifEmpty { convo.takeLast(1) })
        }
        // Ubicación real por cliente NeedsReview, solo si trae latitud.
        locByPhone.value = live.map { it.customerId }.distinct().mapNotNull { phone ->
            runCatching { com.selvedor.app.data.RocotoRepository.getInstance().customerProfile(phone).location }
                .getOrNull()?.takeIf { it.lat != null }?.let { phone to it }
        }.toMap()
    }

    // Reading brief.value during composition subscribes the screen, so a new basket list
    // recomposes it and becomes a new key for items.
    val shopSubmitted = brief.value // los pedidos custom de la vitrina (bandeja del Brief)

    val source by sourceTab
    // Recomputed only when the orders, the baskets or the tab change. Storefront NeedsReview
    // orders without customization never appear under any tab. Example: 2 baskets, 3 WhatsApp
    // orders and 1 storefront order with customization give 6 items under All, 3 under WhatsApp
    // and 3 under Shop.
    val items: List<BriefItem> = remember(orders.value, shopSubmitted, source) {
        val orders_needingReview = orders.value.filter { it.status == OrderStatus.NeedsReview }
        // El Brief es el inbox de lo que necesita atención: los pedidos custom de la vitrina y los
        // pedidos pendientes por WhatsApp. Los pedidos de la vitrina solo entran si traen personalización.
        val shopItems = shopSubmitted.map { BriefItem.ShopCustom(it) }
        // WhatsApp orders are shown oldest first, by receivedAtMillis.
        val pendingWa = orders_needingReview.filter { o -> !o.fromStorefront }
            .sortedBy { it.receivedAtMillis }.map { BriefItem.WhatsAppOrder(it) }
        val shopCustom = orders_needingReview.filter { o -> o.fromStorefront && o.hasCustomization }
            .sortedBy { it.receivedAtMillis }.map { BriefItem.WhatsAppOrder(it) }
        // Under All the order is baskets first, then WhatsApp orders, then customized storefront
        // orders. This is why page 0 after a tab change is a basket whenever one exists.
        when (source) {
            BriefSource.All -> shopItems + pendingWa + shopCustom
            BriefSource.WhatsApp -> pendingWa
            BriefSource.Shop -> shopItems + shopCustom
        }
    }

    // Al cambiar de canal, el pager vuelve al primero.
    val pagerState = rememberPagerState { items.size }
    // Also runs on the first composition. It does nothing while items are still empty, so it does
    // not undo the landing below.
    androidx.compose.runtime.LaunchedEffect(source) { if (items.isNotEmpty()) pagerState.scrollToPage(0) }
    // Aterriza en el pedido pedido, una vez que el backlog carga.
    val landed = remember(startOrderId) { mutableStateOf(false) }
    // Keyed on items.size so it retries as more items arrive. Example: the target is missing from
    // the first 3 items; once baskets bring the count to 5 and the target sits at index 4, the
    // pager scrolls there and never jumps again.
    androidx.compose.runtime.LaunchedEffect(startOrderId, items.size) {
        if (!landed.value && startOrderId.isNotBlank() && items.isNotEmpty()) {
            // indexOfFirst returns -1 when the id is absent. takeIf drops that case, so landed
            // stays false and a later size change tries again.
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
                    // The weight pushes the page counter to the far right of the header row.
                    Text(stringResource(R.string.brief_title), style = RocotoType.title, color = tokens.color.fg, modifier = Modifier.weight(1f))
                    // Shows the current page counted from one, e.g. 3/7, or the caught-up label
                    // when there are no items.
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
            // Loading wins over both other branches. It turns false once the orders are in, so
            // baskets that arrive later can turn the caught-up state into pages.
            Centered(stringResource(R.string.ped_loading))
        } else if (items.isNotEmpty()) {
            // Pages are keyed by item, so shop baskets arriving after the landing don't shift the page shown.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize(), key = { items[it].orderId }) { page ->
                val item = items.getOrNull(page) ?: return@HorizontalPager
                when (item) {
                    is BriefItem.ShopCustom -> ShopCustomBriefPage(
                        dto = item.basket,
                        onAccept = AcceptBasketAction(scope, brief),
                        onOpenChat = OpenChatForBasket(onOpenChat, item),
                    )

                    is BriefItem.WhatsAppOrder -> {
                        val o = item.order
                        // Orders whose messages have not been fetched yet show an empty list until
                        // the effect fills the map.
                        val orderMsgs = msgsByOrder.value[o.id] ?: emptyList()
                        // BoxWithConstraints supplies the page's maxHeight to LiveDailyBriefPage.
                        BoxWithConstraints(Modifier.fillMaxSize()) {
                            LiveDailyBriefPage(
                                order = o,
                                maxHeight = maxHeight,
                                locationOf = { locByPhone.value[o.customerId] },
                                onOpenChat = SetProfileFor(o, openProfile),
                                messages = orderMsgs,
                                onBubbleClick = { msg, _ -> openTranscript.value = msg to o.customerName },
                                onOpenOrder = { doc, confirmed -> openDoc.value = doc to confirmed },
                                onApprove = { confirmOrder(scope, orders, o) },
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

    // The copy being edited is remembered inside this block, so it is dropped when openDoc goes
    // back to null. Opening the document again starts from the order passed in, and the order.id
    // key resets it when another order replaces this one directly.
    openDoc.value?.let { (order, confirmed) ->
        // Edición local hasta Guardar.
        val edited = remember(order.id) { mutableStateOf(order) }
        // Line edits and additions touch only the local copy. onSave puts it into orders right
        // away, which re-runs the message effect, and then launches saveOrderLines; saving does
        // not close the document. The added line is built from an empty string, the new-line
        // label, 1.0 and Unit.Ud.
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
                scope.launch { saveOrderLines(cur) }
            },
        )
    }
    // The transcript overlay gets the tapped message and the order's customer name, and its close
    // callback clears the state.
    openTranscript.value?.let { (msg, script) -> TranscriptCardScreen(msg, script) { openTranscript.value = null } }
    // Panel de perfil del cliente.
    openProfile.value?.let { (phone, name) ->
        CustomerDnaLiveScreen(
            phone = phone,
            name = name,
            onBack = { openProfile.value = null },
            onOpenOrders = { openOrders.value = true },
            onOpenOrder = { d ->
                openProfile.value = null
                openDoc.value = d.toDomain() to false
            },
        )
        // Registered only while the profile is composed. System back then clears the profile
        // instead of leaving the brief screen. openOrders is not touched here.
        BackHandler { openProfile.value = null }
        // An order picked there opens its document, as one picked in the profile does.
        if (openOrders.value) AllOrdersScreen(name, phone, onBack = { openOrders.value = false }, onOpenOrder = { d ->
            openOrders.value = false
            openProfile.value = null
            openDoc.value = d.toDomain() to false
        })
    }
}

/**
 * Plain read of the list. loadOrders and confirmOrder use it to build the next list from the
 * current one.
 */
private fun MutableState<List<Order>>.getOrders() = value

private fun MutableState<List<com.selvedor.app.data.BasketRequestDto>>.getBaskets() = value

private fun MutableState<Boolean>.getLoading() = value

/**
 * The only write to loading among these helpers; loadOrders calls it to turn the indicator off.
 */
private fun MutableState<Boolean>.setLoading(value: Boolean) {
    this.value = value
}

private fun MutableState<Map<String, List<MessageDto>>>.getMessages() = value

private fun MutableState<Pair<Order, Boolean>?>.getPendingOrder() = value

private fun MutableState<Pair<MessageDto, String>?>.getPendingMessage() = value

private fun MutableState<Pair<String, String>?>.getPendingSummary() = value

private fun MutableState<Map<String, CallLocationDto>>.getCallLocations() = value

private fun MutableState<BriefSource>.getBriefSource() = value

/**
 * Replaces orders with a fresh list from the repository, mapped to the domain type, and always
 * ends with loading set to false.
 */
internal suspend fun loadOrders(
    orders: MutableState<List<Order>>,
    loading: MutableState<Boolean>
) {
    // runCatching wraps the instance lookup, the fetch and the mapping. A throw in any of them
    // falls back to the current list, which is empty on a first load.
    val live = runCatching {
        val repo = RocotoRepository.getInstance()
        repo.orders().map { it.toDomain() }
    }
    // On failure the current orders are kept.
    orders.setOrders(live.getOrNull() ?: orders.getOrders())
    // Reached on success and on failure alike, because the repository error is caught above.
    loading.setLoading(false)
}

/**
 * Marks the order Approved in the local list at once. Because items keeps only NeedsReview orders,
 * the approved order leaves the pager immediately, before the server call even starts.
 */
internal fun confirmOrder(
    scope: CoroutineScope,
    orders: MutableState<List<Order>>,
    order: Order
) {
    // Update locally first; the server result is not used.
    orders.setOrders(orders.getOrders().map { o ->
        if (o.id == order.id) o.copy(status = OrderStatus.Approved) else o
    })
    // Runs in the screen's scope, so it is cancelled if the screen leaves composition first. A
    // failed call is swallowed and the local Approved status stays.
    scope.launch {
        val id = order.id
        runCatching {
            RocotoRepository.getInstance().setOrderStatus(id, "approved")
        }
    }
}

/**
 * Marks the basket accepted locally, then asks the server to accept it, passing the basket's id
 * and version. A basket stays in items with its new status, because the submitted filter is
 * applied only when baskets are fetched.
 */
internal fun acceptBasket(
    scope: CoroutineScope,
    baskets: MutableState<List<com.selvedor.app.data.BasketRequestDto>>,
    b: com.selvedor.app.data.BasketRequestDto
) {
    baskets.setBaskets(baskets.getBaskets().map { x ->
        if (x.id == b.id) x.copy(status = "accepted") else x
    })
    scope.launch {
        // A failure gives null, which leaves the local accepted copy in place.
        val updated = runCatching {
            RocotoRepository.getInstance().acceptBasket(b.id, b.version)
        }.getOrNull()
        // Replace the local entry with the server's copy when the call succeeds.
        if (updated != null) {
            // Reads the list as it is when the reply arrives, so changes made while the call was
            // running are kept; only the entry with the returned id is swapped.
            baskets.setBaskets(baskets.getBaskets().map { x -> if (x.id == updated.id) updated else x })
        }
    }
}

private fun MutableState<Boolean>.getSubmitting() = value

private fun MutableState<Boolean>.setSubmitting(value: Boolean) {
    this.value = value
}

private fun MutableState<Order?>.getSelectedOrder() = value

// Labelled block with a source mark and the shop's customisation text,
// falling back to a dash when the text is blank.
@Composable
fun ShopCustomizationBlock(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Content is centred in the Box, and the text block is padded so long text wraps clear of the
    // edges.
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

/**
 * Empty state shown once loading is done and the selected tab has no items: a check badge, the
 * caught-up title and a short muted line.
 */
@Composable
private fun AllCaughtUp() {
    val t = tokens()
    Box(Modifier.fillMaxSize().padding(t.space.xxl), contentAlignment = Alignment.Center) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier.size(56.dp).clip(CircleShape).background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Rounded.Check, null, modifier = Modifier.size(t.icon.lg), tint = t.color.saffronText)
            }
            Spacer(Modifier.height(t.space.lg))
            Text(stringResource(R.string.brief_caught_up), color = t.color.fg, style = RocotoType.heading)
            Spacer(Modifier.height(t.space.xs))
            Text(
                stringResource(R.string.brief_nothing),
                color = t.color.muted,
                textAlign = TextAlign.Center,
                style = RocotoType.bodySm,
            )
        }
    }
}

// Grid of small dots spaced 22dp apart, starting half a step in from the top-left corner.
private fun Modifier.androidxDrawBehindDots(color: Color) = this.drawBehind {
    // Step and radius are converted to pixels for the current density each time the dots are
    // drawn.
    val step = 22.dp.toPx()
    val r = 1.6f.dp.toPx()
    // Both loops start half a step in and stop before the edge. Example: a width of 100dp gives
    // dots at 11, 33, 55, 77 and 99dp, five per row.
    var y = step / 2; while (y < size.height) {
        var x = step / 2; while (x < size.width) { drawCircle(color, r, Offset(x, y)); x += step }
        y += step
    }
}

/**
 * Assigns the whole list. When the content differs, this re-runs the items remember and the effect
 * keyed on orders.value.
 */
private fun MutableState<List<Order>>.setOrders(v: List<Order>) { value = v }

/**
 * Same as setOrders, for the basket list that acceptBasket updates.
 */
private fun MutableState<List<BasketRequestDto>>.setBaskets(v: List<BasketRequestDto>) { value = v }

private fun setMessageMap(s: MutableState<Map<String, List<MessageDto>>>, v: Map<String, List<MessageDto>>) {
    s.value = v
}

internal fun setDocumentFor(s: MutableState<Pair<Order, Boolean>?>, v: Pair<Order, Boolean>) { s.value = v }

internal fun setTranscriptFor(s: MutableState<Pair<MessageDto, String>?>, v: Pair<MessageDto, String>) { s.value = v }

internal fun setProfileFor(s: MutableState<Pair<String, String>?>, v: Pair<String, String>) { s.value = v }

private fun setCallLocations(s: MutableState<Map<String, CallLocationDto>>, v: Map<String, CallLocationDto>) {
    s.value = v
}

internal fun setBriefSource(s: MutableState<BriefSource>, v: BriefSource) { s.value = v }

private fun setSelectedOrder(s: MutableState<Order>, v: Order) { s.value = v }

// Customer brief page: a header with the customer's initials, name and an open-chat
// pill, a dotted backdrop filling the remaining height, and the basket card.
@Composable
private fun ShopCustomBriefPage(dto: BasketRequestDto, onAccept: (BasketRequestDto) -> Unit, onOpenChat: () -> Unit) {
    val t = tokens()
    // A blank customer name falls back to a localized label, which is used for both the initials
    // badge and the heading.
    val customer = dto.customer_name.ifBlank { stringResource(R.string.bsk_a_customer) }
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(Modifier.fillMaxWidth().padding(horizontal = t.space.lg, vertical = t.space.md),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(t.button.md).clip(CircleShape).background(t.color.saffronDim), Alignment.Center) {
                Text(customer.initials(), color = t.color.saffronText, style = RocotoType.labelSm)
            }
            Spacer(Modifier.width(t.space.sm))
            Text(customer, color = t.color.fg, style = RocotoType.heading, maxLines = 1,
                overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            // Pill-shaped button that calls onOpenChat; its icon and its text both use the
            // full-chat label.
            Row(Modifier.clip(RoundedCornerShape(t.radius.pill))
                .border(BorderStroke(t.stroke.hairline, t.color.borderStrong), RoundedCornerShape(t.radius.pill))
                .squishClick(onClick = { onOpenChat() })
                .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.ChatBubbleOutline, stringResource(R.string.brief_full_chat), tint = t.color.fg, modifier = Modifier.size(t.icon.sm))
                Spacer(Modifier.width(t.space.xs))
                Text(stringResource(R.string.brief_full_chat), color = t.color.fg, style = RocotoType.labelSm)
            }
        }
        // Takes all the height left between the header and the card, so the basket card sits at
        // the bottom of the page over a dotted backdrop.
        Box(Modifier.weight(1f)
            .fillMaxWidth()
            .androidxDrawBehindDots(t.color.saffron.copy(alpha = 0.16f))
        )
        // The accept callback goes straight to the card, which decides when to call it with the
        // basket.
        BasketRequestCard(dto, onAccept, Modifier.padding(horizontal = t.space.md, vertical = t.space.md))
    }
}

// Segmented row of brief sources; tapping an unselected option selects it.
@Composable
private fun BriefSourceFilter(
    source: BriefSource,
    onSelect: (BriefSource) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = tokens()
    val haptics = rememberHaptics()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tokens.radius.base))
            .border(
                width = tokens.stroke.hairline,
                color = tokens.color.border,
                shape = RoundedCornerShape(tokens.radius.base),
            )
            .padding(tokens.space.xxs),
        horizontalArrangement = Arrangement.spacedBy(tokens.space.xxs),
        verticalAlignment = Alignment.Top,
    ) {
        // One equal-width button per BriefSource entry, in the enum's declaration order.
        BriefSource.entries.forEach { item ->
            val selected = item == source
            val fillStyle = rememberOutlineFillStyle(selected)
            val buttonShape = RoundedCornerShape(tokens.radius.sm)
            // The click lambda is remembered with selected, haptics, onSelect and item as keys, so
            // it is rebuilt whenever the selection changes.
            val buttonModifier = Modifier
                .weight(1f)
                .height(tokens.button.md)
                .clip(buttonShape)
                .outlineFill(selected, shape = buttonShape)
                .squishClick(onClick = remember(selected, haptics, onSelect, item) {
                    {
                        // Tapping the already selected option does nothing, so it gives no haptic
                        // and does not reset the pager.
                        if (!selected) {
                            haptics.tap()
                            onSelect(item)
                        }
                    }
                })
            Box(
                modifier = buttonModifier,
                contentAlignment = Alignment.Center,
            ) {
                // The text colour comes from the fill style, so it follows the same selected or
                // unselected state as the button's outline fill.
                Text(
                    text = stringResource(item.labelRes),
                    color = fillStyle.content,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = RocotoType.label,
                )
            }
        }
    }
}

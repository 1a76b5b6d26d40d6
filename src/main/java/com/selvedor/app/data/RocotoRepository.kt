package com.selvedor.app.data

import java.io.File
import kotlinx.serialization.json.JsonObject

/**
 * Single facade over [ApiClient] for every remote ROCOTO call: callers only
 * ever go through `RocotoRepository.instance`. Normally `instance` is the
 * real singleton below and every method is its direct `ApiClient` delegate.
 * When [renderOverride] is set, that instance is returned instead.
 *
 * Methods are `open` so such a subclass can override them.
 */
open class RocotoRepository {
    /**
     * Not open, so a render-mode subclass can't replace it; this call always goes to ApiClient
     * even while an override is installed. The same holds for every method here without `open`.
     */
    suspend fun conversations(): List<ConversationDto> = ApiClient.conversations()

    // Cross-thread message search.
    suspend fun search(q: String): SearchResponse = ApiClient.search(q)

    // Multi-team client picker. Open so a render-mode subclass can serve fixtures.
    open suspend fun teams(): TeamsResponse = ApiClient.teams()

    /**
     * Open alongside teams() so the picker and its selection can both be served by a render-mode
     * subclass.
     */
    open suspend fun setActiveTeam(slug: String): SetActiveTeamResponse = ApiClient.setActiveTeam(slug)

    // Open for the same reason as [customerProfile]: a render-mode override
    // must be able to serve a fixed timeline without the network.
    open suspend fun messages(phone: String, after: String? = null): List<MessageDto> =
        ApiClient.messages(phone, after)

    /**
     * Not open: a render override still sends through ApiClient.
     */
    suspend fun send(phone: String, text: String): SendResponse = ApiClient.send(phone, text)

    /**
     * caption defaults to empty, so callers can send media without text. kind and mime are passed
     * through as given.
     */
    suspend fun sendMedia(
        phone: String,
        file: File,
        mime: String,
        kind: String,
        caption: String = "",
    ): SendResponse = ApiClient.sendMedia(phone, file, mime, kind, caption)

    /**
     * Returns nothing, so success is only seen as the absence of an exception.
     */
    suspend fun registerDevice(token: String) {
        ApiClient.registerDevice(token)
    }

    /**
     * contentType defaults to "audio/ogg"; pass the real type for any other recording format.
     */
    suspend fun transcribeVoice(file: File, contentType: String = "audio/ogg"): String =
        ApiClient.transcribeVoice(file, contentType)

    open suspend fun activeCalls(): List<CallDto> = ApiClient.activeCalls()

    suspend fun startCall(phone: String): String = ApiClient.startCall(phone)

    suspend fun takeover(id: String): TakeoverResponse = ApiClient.takeover(id)

    suspend fun customer(phone: String): CustomerSettings = ApiClient.customer(phone)

    open suspend fun customerProfile(phone: String, refresh: Boolean = false): CustomerProfileDto =
        ApiClient.customerProfile(phone, refresh)

    /**
     * Returns the Boolean result from ApiClient rather than echoing `on`.
     */
    suspend fun setAutopilot(phone: String, on: Boolean): Boolean = ApiClient.setAutopilot(phone, on)

    suspend fun customerOrders(phone: String): CustomerOrdersDto = ApiClient.customerOrders(phone)

    /**
     * Returns the String result from ApiClient.
     */
    suspend fun adminReset(): String = ApiClient.adminReset()

    suspend fun adminSeedRefresh(): String = ApiClient.adminSeedRefresh()

    suspend fun demoSeedEnabled(): Boolean = ApiClient.demoSeedEnabled()

    suspend fun setDemoSeed(enabled: Boolean): Boolean = ApiClient.setDemoSeed(enabled)

    // Location-sharing seed toggle. Same shape as demo-seed: one read, one set.
    suspend fun locationSeed(): LocationSeedDto = ApiClient.locationSeed()

    /**
     * Returns the resulting seed state, not just a flag, like locationSeed().
     */
    suspend fun setLocationSeed(enabled: Boolean): LocationSeedDto =
        ApiClient.setLocationSeed(enabled)

    suspend fun setVoice(phone: String, enabled: Boolean): VoiceToggleResponse =
        ApiClient.setVoice(phone, enabled)

    suspend fun setWindows(phone: String, windows: List<CallWindow>): WindowsResponse =
        ApiClient.setWindows(phone, windows)

    open suspend fun orders(status: String? = null): List<OrderDto> =
        ApiClient.orders(status)

    /**
     * Unlike the Almacén calls below, errors here propagate to the caller.
     */
    suspend fun order(id: String): OrderDto = ApiClient.order(id)

    /**
     * Returns the updated order, so callers can replace their copy without refetching.
     */
    suspend fun setOrderStatus(id: String, status: String): OrderDto =
        ApiClient.setOrderStatus(id, status)

    /**
     * The whole line list is passed in one call, and the updated order comes back.
     */
    suspend fun setOrderLines(id: String, lines: List<OrderLineDto>): OrderDto =
        ApiClient.setOrderLines(id, lines)

    suspend fun orderSettings(): DispatchSettingsDto = ApiClient.orderSettings()

    /**
     * Returns the settings ApiClient sends back, which callers should display instead of what they
     * sent.
     */
    suspend fun setOrderSettings(s: DispatchSettingsDto): DispatchSettingsDto =
        ApiClient.setOrderSettings(s)

    /**
     * Not open, so a render override can't stub a dispatch run.
     */
    suspend fun dispatchNow(): DispatchResultDto = ApiClient.dispatchNow()

    // Admin bug-report inbox. Open: a render-mode subclass must be able to
    // serve a fixed list.
    open suspend fun reportInbox(): List<ReportItemDto> = ApiClient.reportInbox()

    /**
     * Id is a Long here, while most other ids in this class are Strings.
     */
    suspend fun resolveReport(id: Long): Boolean = ApiClient.resolveReport(id)

    // ── Agentes ──────────────────────────────────────────────────────────────
    // Open: a render-mode subclass must be able to serve fixed data.
    open suspend fun customerCard(phone: String): CustomerCardDto = ApiClient.customerCard(phone)

    /**
     * Returns the String result from ApiClient for the code sent.
     */
    suspend fun setErpCode(phone: String, code: String): String =
        ApiClient.setErpCode(phone, code)

    /**
     * The full message list is sent on every call, so the caller owns the conversation history.
     */
    suspend fun agentChat(agent: String, messages: List<AgentChatMsg>): AgentChatReply =
        ApiClient.agentChat(agent, messages)

    // Voice session for the voice agent.
    suspend fun voiceSession(): VoiceSessionDto = ApiClient.voiceSession()

    // ── Widget shown in the canvas ───────────────────────────────────────────
    // Pide a la nube un bloque de UI a partir de un spec. Devuelve el spec
    // como texto.
    suspend fun buildWidget(agent: String, spec: String): String =
        ApiClient.buildWidget(agent, spec)

    // Pide a la nube una acción del agente (kind/detail/label).
    suspend fun agentAction(agent: String, kind: String, detail: String, label: String): AgentActionReply =
        ApiClient.agentAction(agent, kind, detail, label)

    // ── Agent tasks — task list + on/off + run ───────────────────────────────

    open suspend fun agentTasks(agent: String): List<AgentTaskDto> =
        ApiClient.agentTasks(agent)

    /**
     * Both optional settings default to null and are passed through unchanged, so a caller can
     * change enabled, cadence, or both in one call.
     */
    suspend fun setAgentTask(agent: String, taskKey: String, enabled: Boolean? = null, cadence: String? = null) {
        ApiClient.setAgentTask(agent, taskKey, enabled, cadence)
    }

    /**
     * Runs the task once, apart from its enabled flag or cadence set through setAgentTask.
     */
    suspend fun runAgentTask(agent: String, taskKey: String): TaskResultDto =
        ApiClient.runAgentTask(agent, taskKey)

    // ── Recommendations — suggestions + accept/dismiss ───────────────────────
    open suspend fun recommendations(agent: String, status: String = "open"): List<RecommendationDto> =
        ApiClient.recommendations(agent, status)

    /**
     * Returns Unit: an accepted recommendation is not echoed back, so callers reload the list to
     * see its new state.
     */
    suspend fun acceptRecommendation(recId: String) {
        ApiClient.acceptRecommendation(recId)
    }

    /**
     * Same shape as acceptRecommendation: no result, and errors propagate to the caller.
     */
    suspend fun dismissRecommendation(recId: String) {
        ApiClient.dismissRecommendation(recId)
    }

    // ── Agent metrics, per agent ─────────────────────────────────────────────
    open suspend fun agentMetrics(agent: String): AgentMetricsDto = ApiClient.agentMetrics(agent)

    // ── Baskets ──────────────────────────────────────────────────────────────
    //
    // Open: a render-mode subclass must serve fixed data (mirrors agentMetrics).
    open suspend fun conversationBaskets(phone: String): List<BasketRequestDto> =
        ApiClient.conversationBaskets(phone)

    // Accept a basket. [expectedVersion] is the version the caller's card was
    // rendered at; null sends no version.
    suspend fun acceptBasket(id: String, expectedVersion: Int? = null): BasketRequestDto =
        ApiClient.acceptBasket(id, expectedVersion)

    // ── Connect Stripe ───────────────────────────────────────────────────────
    //
    // Open: a render-mode subclass must be able to serve a fixed status.
    open suspend fun connectStatus(): ConnectStatusDto = ApiClient.connectStatus()

    // Start (or resume) a team's Stripe onboarding.
    suspend fun connectOnboard(): ConnectOnboardDto = ApiClient.connectOnboard()

    // ── Venta CRM ────────────────────────────────────────────────────────
    //
    // Open: a render-mode subclass serves fixed data (mirroring connectStatus).
    open suspend fun billing(): BillingDto = ApiClient.billing()

    // ── Catalog ──────────────────────────────────────────────────────────
    //
    // Open, mirroring [billing]: a render-mode subclass serves a fixed list
    // without the network.
    open suspend fun catalogue(): List<SkuDto> = ApiClient.catalogue()

    // ── Ruta ecommerce — catálogo + edición inline + pedidos ─────────────
    open suspend fun ecomProducts(): List<SkuDto> = ApiClient.ecomProducts()

    // Edición inline — la respuesta es el SKU actualizado.
    suspend fun editProduct(skuId: String, edit: EcomProductEdit): SkuDto =
        ApiClient.editProduct(skuId, edit)

    // Pedidos con filtro de status opcional.
    open suspend fun ecomOrders(status: String? = null): List<OrderDto> =
        ApiClient.ecomOrders(status)

    // ── Store — wizard state ─────────────────────────────────────────────
    // El wizard lee y guarda su estado como JSON.
    open suspend fun getStoreWizardState(): JsonObject = ApiClient.getStoreWizardState()

    /**
     * Returns the JSON from ApiClient rather than the argument, so callers should adopt the
     * returned state.
     */
    open suspend fun saveStoreWizardState(state: JsonObject): JsonObject =
        ApiClient.saveStoreWizardState(state)

    // ── Almacén ──────────────────────────────────────────────────────────
    // Ante error: deliveryRange y submitStockCapture → null, saveDeliveryRange
    // → false; stock-levels, apply y reparto degradan a vacío/0.

    open suspend fun deliveryRange(): DeliveryRangeDto? =
        runCatching { ApiClient.deliveryRange() }.getOrNull()

    /**
     * Any exception from the call gives false and success gives true. The server's reply is not
     * returned, so callers can't tell why a save failed.
     */
    open suspend fun saveDeliveryRange(
        km: Double,
        depotLabel: String,
        lat: Double?,
        lon: Double?,
    ): Boolean = runCatching {
        // The result is dropped; only whether this call threw matters.
        ApiClient.saveDeliveryRange(km, depotLabel, lat, lon)
    }.isSuccess

    /**
     * A failed call and an empty stock list both arrive as emptyList().
     */
    open suspend fun stockLevels(): List<StockLevelDto> =
        runCatching { ApiClient.stockLevels() }.getOrDefault(emptyList())

    open suspend fun submitStockCapture(imagePath: String, transcript: String): StockCaptureDto? =
        runCatching { ApiClient.stockCapture(imagePath, transcript) }.getOrNull()

    /**
     * Failure returns 0, the same value as a capture that applied no lines. Callers can't tell the
     * two apart.
     */
    open suspend fun applyStockCapture(captureId: Long, read: List<StockReadLineDto>): Int =
        runCatching { ApiClient.applyStockCapture(captureId, read) }.getOrDefault(0)

    // Reparto para el día ISO dado.
    open suspend fun reparto(dayIso: String): List<RepartoStopDto> =
        runCatching { ApiClient.reparto(dayIso) }.getOrDefault(emptyList())

    // Review Sheet.
    open suspend fun reviewSheet(): List<ReviewItemDto> =
        ApiClient.reviewSheet()

    companion object {
        /** When non-null, [instance] returns this instead of the real repository. */
        @Volatile var renderOverride: RocotoRepository? = null

        // Built only on first use, so the real repository is never created while an override stays
        // set from the start. Kotlin's default lazy is synchronized, so concurrent first reads
        // still get one instance.
        private val real: RocotoRepository by lazy { RocotoRepository() }

        // Read on every access, so a change to renderOverride takes effect on the next call.
        // Callers that keep the returned object keep whichever repository was current then.
        val instance: RocotoRepository
            get() = renderOverride ?: real

        // The same as [instance]; its JVM name differs from the property getter it repeats.
        @JvmName("currentInstance") fun getInstance(): RocotoRepository = instance
    }
}

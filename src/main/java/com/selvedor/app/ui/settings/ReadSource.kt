package com.selvedor.app.ui.settings

/** What the agent is allowed to read in order to know orders and customers. */
enum class ReadSource(val label: String, val detail: String, val whenOff: String) {
    /**
     * Each source carries the text shown when it is off; CockpitState enables every entry by
     * default.
     */
    WhatsApp(
        "WhatsApp messages",
        "Voice notes, delivery-note photos and text that arrive at the business number.",
        "Without this it can't read incoming orders — you'll have to pass them in by hand.",
    ),
    /**
     * Aliases here are what let casual phrasing in a message resolve to a product and price.
     */
    Catalogue(
        "Your catalogue",
        "Products, prices and aliases to recognise \"the Iberian one\" or \"the usual\".",
        "Without this it can't tell which product each customer means, or at what price.",
    ),
}

package com.selvedor.app.ui.inbox

/** Tipo de contenido por defecto de la lista: siempre null. */
internal object InboxScreenNullItem : (Any?) -> Nothing? {
    /**
     * Every item gets the same null content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}

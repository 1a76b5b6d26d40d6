/*
 * Holds the Spanish user-facing text for the inventory room as compile-time constants, grouped
 * roughly by screen state: the on/off toggle, voice and photo input, progress, errors, the product
 * catalogue, stock levels and the upload link. Three count functions pick singular or plural
 * wording from an integer, and one function inserts an email address. Everything here is either a
 * constant or a pure function, so the object holds no state.
 */
package com.selvedor.app.ui.agents

/** User-facing copy for the inventory room. */
object InvCopy {

    /**
     * The title and subtitle form one pair. The subtitle describes what is lost when the switch is
     * turned off.
     */
    const val ON_TOGGLE_TITLE = "Contar el stock"
    const val ON_TOGGLE_SUB = "Si lo apagas, Rocoto deja de mirar lo que queda cuando lee un pedido."

    // Shown while the inventory is off.
    const val OFF_TITLE = "El inventario está apagado"
    /**
     * OFF_BUYS and OFF_COSTS give the benefit and the cost of turning inventory on. Both are
     * joined at compile time from several literals, so they stay valid const values.
     */
    const val OFF_BUYS =
        "Si lo enciendes, Rocoto sabe lo que te queda. Cuando un cliente pida " +
            "algo que no da, no se lo confirma: te lo pasa a ti con el motivo."
    const val OFF_COSTS =
        "Lo que cuesta: algún pedido esperará a que lo mires — «no hay stock» " +
            "pasa a ser un motivo de revisión — y tendrás que hacer una foto al " +
            "almacén de vez en cuando. Sin formularios: tú lo cuentas hablando y " +
            "él lo anota."
    const val OFF_CTA = "Encender el inventario"

    // Input prompts.
    const val TAP_TO_TALK = "Pulsa el micro y dilo con tus palabras."
    const val TALK_ONLY = "Contarlo hablando"
    const val SUB_COMMENT = "Cuéntaselo en voz alta. Él lo anota."

    // Mic permission.
    const val MIC_DENIED =
        "Sin micrófono no puedo oírte. Puedes darle permiso, o guardar solo la foto."
    const val MIC_GRANT = "Dar permiso"

    const val NO_CAMERA =
        "No he podido abrir la cámara. Cuéntamelo hablando y lo anoto igual."

    // Progress labels.
    const val WORK_READING = "Leyendo la foto…"
    const val WORK_TRANSCRIBING = "Poniéndolo en palabras…"
    const val WORK_SAVING = "Guardando…"

    // Photo slot labels.
    const val PHOTO_EMPTY = "Aquí saldrá tu foto"
    const val PHOTO_NONE = "Sin foto — lo has contado hablando"
    const val PHOTO_ONLY = "Solo la foto"

    /** Correction prompt. */
    const val FIX_ASK = "¿Qué está mal?"
    const val FIX_HINT =
        "Dilo como lo dirías tú: «de lomo no son cuatro cajas, son cuarenta kilos»."

    /**
     * Any count of zero or below gives a sentence with no number in it. Otherwise 1 gives the
     * singular form and, for example, 3 gives "3 productos actualizados.".
     */
    fun savedCount(n: Int): String = when {
        n <= 0 -> "Inventario actualizado."
        n == 1 -> "1 producto actualizado."
        else -> "$n productos actualizados."
    }

    const val SAVED_UNDO = "Si algo no cuadra, vuelve a fotografiarlo y se corrige."

    const val NO_TRANSCRIPT =
        "No te he entendido. Dímelo otra vez, un poco más cerca del micro."

    const val NO_READ = "No he podido leerlo ahora mismo. La foto sigue aquí — prueba otra vez."

    const val READ_EMPTY = "No ha sacado ninguna línea de esta foto. Dímelo hablando y lo anoto."

    /**
     * This is a lower-case fragment with no final period, unlike the full sentences around it.
     */
    const val NOT_IN_CATALOGUE = "no está en tu catálogo"

    const val NOT_SAVED = "No se ha guardado nada. El inventario sigue como estaba."

    /**
     * Only exactly 1 is singular. Here 0 gives "0 productos", whereas savedCount hides counts that
     * are not positive.
     */
    fun productCount(n: Int): String = if (n == 1) "1 producto" else "$n productos"

    // Label above the transcript.
    const val SPOKEN_LABEL = "Lo que has dicho"

    /**
     * Gives the same text as productCount for every n. Changing the wording of one does not change
     * the other.
     */
    fun skuCount(n: Int): String = if (n == 1) "1 producto" else "$n productos"

    const val SKUS_TITLE = "Tus productos"
    const val SKUS_EMPTY = "Todavía no has subido tus productos"
    const val SKUS_EMPTY_SUB = "Conecta tu programa y aparecerán aquí."
    const val SKUS_LOADING = "Cargando tus productos…"

    const val SKUS_SEE_ALL = "Ver todos"
    const val MAIL_TITLE = "Te acabamos de mandar un enlace"
    const val MAIL_BODY =
        "Ábrelo en el ordenador y suelta ahí tu lista de productos: un Excel, " +
            "un albarán de proveedor o lo que saques de tu programa. Rocoto lo " +
            "lee y te deja el inventario al día."
    const val MAIL_OK = "Entendido"
    const val SKUS_SUB = "Con estos reconoce cada línea de un pedido."

    const val SKUS_UPLOAD = "Subir inventario nuevo"

    const val LEVELS_TITLE = "Lo que hay en el almacén"
    const val LEVELS_EMPTY = "Aún no has contado nada."
    const val LEVELS_EMPTY_SUB =
        "Haz una foto del almacén: Rocoto anota lo que hay y tú lo corriges hablando."
    const val LEVELS_LOADING = "Mirando lo que hay…"

    const val LOW_CHIP = "Queda poco"

    /**
     * This is a lower-case fragment, like NOT_IN_CATALOGUE.
     */
    const val NO_THRESHOLD = "sin mínimo"

    // Shown when the phone's settings screen can't be opened.
    const val NO_SETTINGS =
        "No he podido abrir los ajustes del teléfono. Búscalo en Ajustes › Aplicaciones."

    /**
     * The email is inserted exactly as passed in, with no checking or trimming.
     */
    fun mailSentTo(email: String): String = "Enviado a $email"
    const val BACK = "Atrás"
    const val ANOTHER = "Otra foto"
    const val DONE = "Listo"
}

package com.selvedor.app.data

import java.io.IOException

/**
 * A failed reparto call: [error] is the server's code (or `http_<status>`, `sin_conexion`),
 * [status] the HTTP status, 0 without a connection.
 */
class RepartoFault(
    val error: String,
    val detail: String,
    val status: Int,
    cause: Throwable? = null,
) : IOException(detail.ifBlank { error }, cause)

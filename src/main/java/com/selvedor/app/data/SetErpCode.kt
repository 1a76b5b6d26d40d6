package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/** Save a customer's ERP client code and return the value the server stored. */
suspend fun ApiClient.setErpCode(phone: String, code: String): String? = withContext(Dispatchers.IO) {
    // The code is JSON-encoded as a string, so quotes inside it are escaped.
    val body = "{\"erp_client_code\":${json.encodeToString(code)}}"
    val raw = postJson("$base/api/customer/${URLEncoder.encode(phone, "UTF-8")}/erp-code", body)
    // May be null, or differ from the input, since the value comes from the server's reply.
    json.decodeFromString<ErpCodeDto>(raw).erp_client_code
}

/*
 * Checks how `ApiClient` turns reparto HTTP replies and connection failures into `RepartoFault`.
 * Each test starts a throwaway local HTTP server that gives one fixed reply, calls the client
 * against it and inspects the fault that comes back. The last test checks decoding of a stop's
 * state without any network.
 */
package com.selvedor.app.data

import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.ServerSocket
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** ApiClient's reparto error mapping: every failure reaches the screen as a [RepartoFault]. */
class RepartoFaultTest {

    /** Serves one reply to every request; returns the base URL. */
    private fun serve(code: Int, body: String, block: (String) -> Unit) {
        // Port 0 lets the OS pick a free port, which is read back from `server.address` below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val bytes = body.toByteArray()
            // The exact body length is declared before writing, so the client reads a complete,
            // fixed-length reply.
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // `stop(0)` runs in `finally`, so the server closes at once even when an assertion inside
        // `block` fails.
        try { block("http://127.0.0.1:${server.address.port}") } finally { server.stop(0) }
    }

    private fun fault(call: () -> Unit): RepartoFault {
        // Any other exception type is not caught and propagates, failing the test with that
        // exception.
        try { call() } catch (f: RepartoFault) { return f }
        fail("no RepartoFault")
        // `fail` always throws, but the compiler cannot know that, so this unreachable throw lets
        // the function type-check.
        throw AssertionError()
    }

    @Test fun serverErrorKeepsItsCodeAndDetail() = serve(409, """{"error":"ya_entregada","detail":"Ya está entregada"}""") { base ->
        val f = fault { ApiClient.repartoGet("$base/reparto/day") }
        assertEquals("ya_entregada", f.error)
        assertEquals("Ya está entregada", f.detail)
        assertEquals(409, f.status)
    }

    /**
     * The HTML body has no `error` field, so the client builds the code from the status: 502
     * becomes `"http_502"`.
     */
    @Test fun bodyWithoutErrorFallsBackToHttpStatus() = serve(502, "<html>Bad gateway</html>") { base ->
        val f = fault { ApiClient.repartoPost("$base/reparto/stops/1/note", "{}") }
        assertEquals("http_502", f.error)
        assertEquals(502, f.status)
    }

    @Test fun noConnectionIsSinConexion() {
        // The socket is opened on a free port and closed at once, so the port is most likely free
        // and the connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        val f = fault { ApiClient.repartoGet("http://127.0.0.1:$port/reparto/day") }
        assertEquals("sin_conexion", f.error)
        // With no reply there is no HTTP status, so the fault reports 0 and keeps the underlying
        // `IOException` as its cause.
        assertEquals(0, f.status)
        assertTrue(f.cause is IOException)
    }

    @Test fun stopStateTakesTopLevelProofAndNeedsTheStop() {
        // `state` is read from the nested `stop` object, `proof_url` from the top level, and the
        // unknown `extra` field is ignored.
        val dto = ApiClient.decodeStopState("""{"stop":{"state":"entregada","extra":1},"proof_url":"https://x/p.jpg"}""")
        assertEquals("entregada", dto.state)
        assertEquals("https://x/p.jpg", dto.proof_url)
        // A reply without `stop` fails to decode and becomes a `RepartoFault` with code
        // `respuesta_incompleta`.
        assertEquals("respuesta_incompleta", fault { ApiClient.decodeStopState("""{"ok":true}""") }.error)
    }
}

/*
 * Saves one wizard step by POSTing a JSON object to /api/app/wizard/step and maps the reply to a
 * StepResult. Statuses 402 and 404 become their own results, and other failures and lost
 * connections are thrown as AuthProblem. Otherwise the decoded WizardDto selects Submitted,
 * Incomplete or Saved.
 */
package com.selvedor.app.data

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun saveStep(token: String, stepId: String, value: JsonObject, submit: Boolean): StepResult =
    withContext(Dispatchers.IO) {
        AuthClient.renderOverride?.let { return@withContext it.saveStep(token, stepId, value, submit) }
        val body =
            buildJsonObject {
                put("token", JsonPrimitive(token))
                put("step_id", JsonPrimitive(stepId))
                put("value", value)
                // The submit key is sent only when true; otherwise the body carries just token,
                // step_id and value.
                if (submit) put("submit", JsonPrimitive(true))
            }.toString()
        val request =
            Request.Builder()
                .url(AuthClient.base + "/api/app/wizard/step")
                .post(body.toRequestBody(AuthClient.jsonMedia))
                .build()
        try {
            AuthClient.http.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                // The status checks run before decoding, so an error body is never parsed as a
                // WizardDto.
                when {
                    response.code == 402 -> return@withContext StepResult.PaymentRequired
                    response.code == 404 -> return@withContext StepResult.TokenGone
                    !response.isSuccessful ->
                        throw AuthProblem(AuthProblem.Kind.Unavailable, "No hemos podido guardarlo. Inténtalo otra vez.", response.code)
                }
                val dto = AuthClient.json.decodeFromString<WizardDto>(text)
                return@withContext when {
                    dto.submitted -> StepResult.Submitted(dto.waitlist)
                    // Incomplete covers an explicit "incomplete" error or ok being false, and a
                    // blank message falls back to a default Spanish prompt. Submitted is tested
                    // first, so a submitted reply wins even when ok is false.
                    dto.error == "incomplete" || !dto.ok -> StepResult.Incomplete(dto, dto.missing, dto.message.ifBlank { "Todavía falta algo por contestar antes de terminar." })
                    else -> StepResult.Saved(dto)
                }
            }
        } catch (error: IOException) {
            // Rethrows the Unavailable problem raised inside the block so it is not reported as
            // offline.
            if (error is AuthProblem) throw error
            throw AuthProblem(AuthProblem.Kind.Offline, "No hay conexión. Inténtalo otra vez.")
        }
    }

package com.selvedor.app.ui.onboarding.steps

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.WizardDto
import com.selvedor.app.ui.onboarding.StepAnswer
import com.selvedor.app.ui.theme.Haptics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The onboarding catalogue upload. Reads the picked file off the main thread,
 * posts it to the backend, and mirrors each phase of the upload onto the
 * step's state.
 */
internal suspend fun runCatalogueUpload(
    ctx: Context,
    haptics: Haptics,
    wizard: WizardDto,
    uri: Uri,
    phase: MutableState<UploadPhase>,
    problem: MutableState<String>,
    filename: MutableState<String>,
    count: MutableState<Int>,
    legit: MutableState<Boolean>,
    checking: MutableState<Boolean>,
    onAnswer: (StepAnswer) -> Unit,
) {
    // Reading the content URI can block, so it runs on the IO dispatcher; null means it could not
    // be opened.
    val file = withContext(Dispatchers.IO) { readPicked(ctx, uri) }
    if (file == null) {
        phase.setCatalogueUploadPhase(UploadPhase.Failed)
        problem.setCatalogueUploadProblem(ctx.getString(R.string.onb_cat_open_failed))
        haptics.error()
        return
    }
    // 25 MiB upload ceiling
    if (file.bytes.size > 26_214_400) {
        phase.setCatalogueUploadPhase(UploadPhase.Failed)
        problem.setCatalogueUploadProblem(ctx.getString(R.string.onb_cat_too_big))
        haptics.error()
        return
    }
    // Filename is recorded only after both checks pass, so failed reads keep the previous one.
    filename.setCatalogueUploadFilename(file.name)
    phase.setCatalogueUploadPhase(UploadPhase.Sending)
    val result = AuthClient.uploadCatalogue(
        uploadUrl = wizard.catalogue_upload_url,
        name = file.name,
        bytes = file.bytes,
        mime = file.mime,
    )
    // Count, legit and checking are stored before branching so every outcome reports the server's
    // values.
    count.setCatalogueUploadCount(result.count)
    legit.setCatalogueUploadLegit(result.legit)
    checking.setCatalogueUploadChecking(result.checking)
    when {
        // Any non-blank error wins over the legit and checking flags; unknown codes show the
        // generic unreadable message.
        result.error.isNotBlank() -> {
            phase.setCatalogueUploadPhase(UploadPhase.Failed)
            problem.setCatalogueUploadProblem(
                when (result.error) {
                    "offline" -> ctx.getString(R.string.onb_cat_offline)
                    "not_found" -> ctx.getString(R.string.onb_cat_link_dead)
                    else -> ctx.getString(R.string.onb_cat_unreadable)
                }
            )
            haptics.error()
            reportCatalogueUpload(onAnswer, filename, count, legit, checking, false)
        }
        // Neither legit nor still being checked: not a catalogue.
        !result.legit && !result.checking -> {
            phase.setCatalogueUploadPhase(UploadPhase.Failed)
            problem.setCatalogueUploadProblem(ctx.getString(R.string.onb_cat_not_a_catalogue))
            haptics.warning()
            reportCatalogueUpload(onAnswer, filename, count, legit, checking, false)
        }
        else -> {
            phase.setCatalogueUploadPhase(UploadPhase.Done)
            haptics.success()
            reportCatalogueUpload(onAnswer, filename, count, legit, checking, true)
        }
    }
}

/*
 * A no-argument action that opens the held waitlist's share_url through the supplied openUrl
 * callback.
 */
package com.selvedor.app.ui.onboarding

import com.selvedor.app.data.WaitlistDto

private class ShareUrlAction(
    private val openUrl: (String) -> Unit,
    private val waitlist: WaitlistDto,
) : () -> Unit {
    override fun invoke() {
        openUrl(waitlist.share_url)
    }
}

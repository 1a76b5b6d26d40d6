package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Reply to a widget build request, carrying the widget's HTML document.
 */
@Serializable
data class BuildWidgetReply(val html: String = "")

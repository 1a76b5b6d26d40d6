package com.selvedor.app.ui.theme

/** Todos los grupos de tokens del sistema, provistos por [LocalRocotoTokens]. */
data class RocotoTokens(
    val color: RocotoColorTokens = RocotoColorTokens(),
    val space: RocotoSpaceTokens = RocotoSpaceTokens(),
    val radius: RocotoRadiusTokens = RocotoRadiusTokens(),
    val icon: RocotoIconTokens = RocotoIconTokens(),
    val stroke: RocotoStrokeTokens = RocotoStrokeTokens(),
    val button: RocotoButtonTokens = RocotoButtonTokens(),
    val motion: RocotoMotionTokens = RocotoMotionTokens(),
    val elevation: RocotoElevationTokens = RocotoElevationTokens(),
    val chat: RocotoChatTokens = RocotoChatTokens(),
    val avatar: RocotoAvatarTokens = RocotoAvatarTokens(),
)

/** Tokens por defecto, legibles fuera de composición (previews). */
object RocotoDefaults {
    /**
     * This is a single instance built from each group's defaults. It does not see values provided
     * through LocalRocotoTokens.
     */
    val tokens = RocotoTokens()
}

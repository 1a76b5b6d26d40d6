package com.selvedor.app.ui.surfaces

/** Item key for the channel list: the channel's name. */
internal val OffAppSurfaceChannelName: (Int) -> String get() = { OffAppMock.channels[it].name }

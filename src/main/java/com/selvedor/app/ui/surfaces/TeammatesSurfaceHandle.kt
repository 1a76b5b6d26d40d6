package com.selvedor.app.ui.surfaces

/** Item key for the teammate list: the seat's handle. */
internal val TeammatesSurfaceHandle: (Int) -> String get() = { TeammateMock.seats[it].handle }

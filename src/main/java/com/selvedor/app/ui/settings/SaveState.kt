package com.selvedor.app.ui.settings

/** What happened when the operator last saved the cockpit. */
enum class SaveState { Idle, Saved, Failed }

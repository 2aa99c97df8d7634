package com.lordevio.ui.processing

import app.di.AppComponent
import com.lordevio.core.notify.push.PushManager

/**
 * The processing session is the push manager's daily START topic: subscribed when a new command
 * starts, dropped by cleanStart when processing fails (CommandHandler) or its result is shown
 * (CompletedFragment), so only an unfinished session keeps it.
 */
internal val AppComponent.sessionTracker: PushManager get() = pushManager()

internal fun PushManager.start() = initStart()

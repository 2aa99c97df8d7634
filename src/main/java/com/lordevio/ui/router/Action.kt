package com.lordevio.ui.router

import androidx.annotation.Keep

/**
 * The tool a project is edited with; it picks the screens ForwardingRouter opens.
 */
@Keep
enum class Action {
    None, Slow, Fast, Reverse, StopMotion, SlowFast, Merge, Music, Collage
}

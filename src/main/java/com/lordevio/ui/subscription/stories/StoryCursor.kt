/*
 * Tracks the current story, starting at Filters. next wraps from the last story back to Filters,
 * while previous stops at Filters, so Filters.previous() returns Filters.
 */
package com.lordevio.ui.subscription.stories

class StoryCursor {
    var current: Story = Story.Filters
        private set

    fun next(): Story {
        val next = current.ordinal + 1
        val story = if (next < Story.values().size) Story.values()[next] else Story.Filters
        current = story
        return story
    }

    fun previous(): Story {
        val previous = current.ordinal - 1
        val story = if (previous >= 0) Story.values()[previous] else Story.Filters
        current = story
        return story
    }
}

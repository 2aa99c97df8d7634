/*
 * Splits an item list into runs of neighbouring items that share a pack title, with inclusive
 * start and end indexes. Items without a pack count as having a blank title. For example, titles
 * A,A,B give (A,0,1) and (B,2,2).
 */
package com.lordevio.core.items

data class PackHeader(val title: String, val startIndex: Int, val endIndex: Int) {
    companion object {
        /**
         * The list must not be empty, because items[0] is read first. The same title in runs that
         * are not next to each other yields separate headers.
         */
        fun createHeaders(items: List<PackItem>): List<PackHeader> {
            val headers: MutableList<PackHeader> = java.util.ArrayList()
            var currTitle: String = items[0].pack?.title ?: ""
            var startIndex = 0
            var i = 1
            val size = items.size
            while (i < size) {
                val newTitle: String = items[i].pack?.title ?: ""
                if (currTitle != newTitle) {
                    headers.add(PackHeader(currTitle, startIndex, i - 1))
                    startIndex = i
                    currTitle = newTitle
                }
                i++
            }
            headers.add(PackHeader(currTitle, startIndex, items.size - 1))
            return headers.toList()
        }
    }
}

/*
 * Returns the full printed stack trace, including its causes, as a String.
 */
package editor.video.motion.fast.slow.core.extensions

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.stackToString() = let {
    val stringWriter = StringWriter()
    printStackTrace(PrintWriter(stringWriter))
    stringWriter.toString()
}

package app.base.common.files

/**
 * Overall progress of a processing run, 0..100, from what CommandListener.onProgress reports:
 * the percent of the current step, the number of steps and the 1-based current step.
 */
object ProgressCalculator {
    fun calculate(progress: Int, total: Int, step: Int): Int {
        if (total <= 0) return progress.coerceIn(0, 100)
        val done = (step - 1).coerceIn(0, total) + progress.coerceIn(0, 100) / 100f
        return (done * 100f / total).toInt().coerceIn(0, 100)
    }
}

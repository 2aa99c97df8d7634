/*
 * Holds the two vertex arrays a waveform is drawn from and the analyzer filling them.
 */
package com.lordevio.ui.tools.waveform

import com.lordevio.ui.tools.waveform.analyzer.WaveformAnalyzer

class WaveformPreview(
        val property: FloatArray,
        val edit: FloatArray,
        progress: Boolean,
        var analyzer: WaveformAnalyzer?
) {
    fun onAnalysisDone(flag: Boolean) {

    }

}

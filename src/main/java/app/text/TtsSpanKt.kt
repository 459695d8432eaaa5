package app.text

import android.text.style.TtsSpan
import y0.n_2
import y0.p_2

/**
 * Builds a TtsSpan from n_2; a p_2 value yields a verbatim span built from its a() text.
 */
internal fun n_2.toTtsSpan(): TtsSpan {
    return when (this) {
        is p_2 -> toVerbatimTtsSpan()
    }
}

internal fun p_2.toVerbatimTtsSpan(): TtsSpan {
    return TtsSpan.VerbatimBuilder(a())
        .build()
}

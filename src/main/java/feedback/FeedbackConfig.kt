package feedback

import android.media.AudioManager
import android.media.ToneGenerator

/**
 * What a successful scan plays: a short beep, from a tone generator that exists only between
 * loadSound and release.
 */
class FeedbackSound(private val volume: Int = ToneGenerator.MAX_VOLUME) {
    private var toneGenerator: ToneGenerator? = null

    @Synchronized
    fun loadSound() {
        if (toneGenerator == null) {
            toneGenerator = try {
                ToneGenerator(AudioManager.STREAM_NOTIFICATION, volume)
            } catch (e: RuntimeException) {
                null
            }
        }
    }

    @Synchronized
    fun play() {
        toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLIS)
    }

    @Synchronized
    fun release() {
        toneGenerator?.release()
        toneGenerator = null
    }

    companion object {
        private const val BEEP_MILLIS = 150
    }
}

/**
 * The feedback given when a barcode is captured.
 */
class FeedbackConfig(private val sound: FeedbackSound) {
    fun sound(): FeedbackSound = sound

    fun playSuccess() {
        sound.play()
    }

    companion object {
        @JvmStatic
        fun default(): FeedbackConfig = FeedbackConfig(FeedbackSound())
    }
}

package animations

import android.animation.TimeInterpolator
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The progress of a damped spring (unit mass, released at rest one unit away from its target) over
 * the time it takes to settle. Tension and friction are Origami-style values, converted to
 * stiffness and damping the way Origami and Rebound do: tension 40 and friction 7 give stiffness
 * 157.8 and damping 22. Low friction overshoots the target (values above 1) before settling.
 */
internal class SpringInterpolator(tension: Double, friction: Double) : TimeInterpolator {

    private val stiffness = ((tension - 30.0) * 3.62 + 194.0).coerceAtLeast(MIN_STIFFNESS)
    private val damping = ((friction - 8.0) * 3.0 + 25.0).coerceAtLeast(0.0)
    private val omega = sqrt(stiffness)
    private val zeta = damping / (2.0 * omega)

    /**
     * How long the spring takes until its distance to the target stays below [REST_DISTANCE],
     * capped at [MAX_DURATION_MS] for springs with (almost) no friction.
     */
    val durationMs: Long

    init {
        val decay = when {
            zeta < 1.0 -> zeta * omega
            zeta == 1.0 -> omega
            else -> omega * (zeta - sqrt(zeta * zeta - 1.0))
        }
        durationMs = if (decay <= 0.0) MAX_DURATION_MS
        else (ln(1.0 / REST_DISTANCE) / decay * 1000.0).toLong().coerceIn(1L, MAX_DURATION_MS)
    }

    override fun getInterpolation(input: Float): Float {
        if (input >= 1f) return 1f
        val t = input * durationMs / 1000.0
        return (1.0 - distance(t)).toFloat()
    }

    /**
     * Distance to the target at time t (seconds), starting at 1 with no velocity.
     */
    private fun distance(t: Double): Double = when {
        zeta < 1.0 -> {
            val damped = omega * sqrt(1.0 - zeta * zeta)
            exp(-zeta * omega * t) * (cos(damped * t) + zeta * omega / damped * sin(damped * t))
        }
        zeta == 1.0 -> exp(-omega * t) * (1.0 + omega * t)
        else -> {
            val root = sqrt(zeta * zeta - 1.0)
            val r1 = -omega * (zeta - root)
            val r2 = -omega * (zeta + root)
            (r2 * exp(r1 * t) - r1 * exp(r2 * t)) / (r2 - r1)
        }
    }

    companion object {
        private const val MIN_STIFFNESS = 1.0
        private const val REST_DISTANCE = 0.005
        private const val MAX_DURATION_MS = 5000L
    }
}

/*
 * Plays a timed intro on the login welcome screen and then posts a "WELCOME_SHOWN" event on the
 * event bus. A main-thread coroutine runs the steps one after another: a short wait, a logo slide,
 * hiding the logo, a wait, a fade-in of the loading view, a longer wait, and then the event. Each
 * callback-based animation is wrapped in a suspending helper, so the sequence waits for it to
 * finish. onDestroyView cancels the coroutine job.
 */
package sg.torrodex.app.login.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.eventbus.EventBus
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import animations.AnimationListener
import animation.AnimationType
import animations.ScaleAnimation
import app.ui.binding.WelcomeBinding

class WelcomeFragment : Fragment() {

    companion object {}

    private val binding by lazy { WelcomeBinding.inflate(layoutInflater) }
    /**
     * Read lazily from the start arguments that LoginActivity passes with setGraph.
     */
    private val firstName by lazy { arguments?.getString("firstName") }

    private var welcomeJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startWelcomeSequence()
    }

    override fun onDestroyView() {
        // The scope is not tied to the fragment lifecycle, so the job is cancelled by hand;
        // otherwise a pending delay could resume and touch views after they are gone.
        welcomeJob?.cancel()
        welcomeJob = null
        super.onDestroyView()
    }

    private fun startWelcomeSequence() {

        // Runs on Dispatchers.Main because every step changes views.
        welcomeJob = CoroutineScope(Dispatchers.Main).launch {
            // Delay 100ms
            delay(100)
            
            // Animate logo up significantly
            animateLogoUp()
            
            // Hide logo
            binding.logoView.visibility = View.GONE
            
            // Wait 1 second, then fade in the loading view
            delay(1000)
            // The event fires about 100 + 1000 + 200 + 2000 = 3300 ms after start, plus the time
            // the logo slide takes.
            animateLoadingIn()
            
            // Delay before notifying that the welcome screen was shown
            delay(2000)

            // Track/Notify welcome show to continue
            trackWelcomeShown()
        }
    }

    private suspend fun animateLogoUp() {
        // Move the logo up by 80% of its top offset
        val currentY = binding.logoView.top.toFloat()
        // For example, a logo whose top is at 200 px gets a target of -160 px.
        val targetY = -currentY * 0.8f
        
        val logoAnimation = ScaleAnimation(
            AnimationType.TRANSLATEY,
            5.0,
            5.0,
            0f,
            targetY
        )
        
        runTranslation(binding.logoView, logoAnimation)
    }

    private suspend fun animateLoadingIn() {
        binding.loadingView.visibility = View.VISIBLE

        // Fade in loading view
        val loadingAnimator = ObjectAnimator.ofFloat(
            binding.loadingView,
            "alpha",
            0f,
            0.75f
        ).apply {
            duration = 200
        }
        runAnimator(loadingAnimator)

    }

    private suspend fun runTranslation(view: View, animator: ScaleAnimation) {
        // The coroutine stays suspended until the listener's onEnd resumes it, so the sequence
        // goes on only after the slide finishes.
        return suspendCoroutine { continuation ->
            animator.setListener(object : AnimationListener {
                override fun onStart() {

                }

                override fun onEnd() {
                    continuation.resume(Unit)
                }
            })
            animator.start(view);
        }
    }

    private suspend fun runAnimator(animator: ObjectAnimator) {
        // Suspends until the animator reports that it has ended or was cancelled.
        return suspendCoroutine { continuation ->
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                
                override fun onAnimationEnd(animation: Animator) {
                    continuation.resume(Unit)
                }
                
                override fun onAnimationCancel(animation: Animator) {
                    continuation.resume(Unit)
                }
                
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.start()
        }
    }

    private fun trackWelcomeShown() {
        // Posted with no payload; whatever listens for this event on the bus decides what happens
        // next.
        EventBus.getInstance().post(EventBus.Event("WELCOME_SHOWN", null));
    }
}

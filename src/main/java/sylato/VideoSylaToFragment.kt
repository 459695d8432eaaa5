/*
 * Plays one video packshot with the Brightcove player inside a pager page. The arguments give the
 * packshot, the see-more flag and whether the player's own controller is used. Without that
 * controller, the fragment shows its own play button and a tap area that toggles playback.
 * loadVideo looks up the video in the Brightcove Catalog, adds it and seeks to savedPosition.
 * onPause saves the position and clears the player, so the video plays again only after another
 * loadVideo. shouldAutoPlay and wasPlaying together decide whether a loaded or finished video
 * starts by itself.
 */
package sylato

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.adapter2.OnPositionClickListener
import app.ui.binding.SylatoVideoBinding
import app.util.ResourceException
import app.util.reportError
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.model.Video
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo

/**
 * Plays one video sylato. Playback starts only through loadVideo, which works on the binding and
 * so needs the view to exist.
 */
class VideoSylaToFragment: Fragment() {

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private var sylaTo: ProductSylaTo? = null
    private var showSeeMore: Boolean? = false
    private var enableDefaultController: Boolean? = false
    private var binding: SylatoVideoBinding? = null
    /**
     * Holds the player position taken at the last pause of the lifecycle. It can be read from
     * outside but is written only by savePlaybackState.
     */
    var savedPosition = 0
        private set
    internal var onItemClickListener: OnPositionClickListener? = null
    /**
     * Goes false on any pause, and goes back to true on resume only for pages without "see more".
     */
    private var shouldAutoPlay = true
    private var wasPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sylaTo = arguments?.getParcelable(KEY_SYLATO)
        showSeeMore = arguments?.getBoolean(KEY_SEE_MORE_SYLATO) ?: false
        enableDefaultController = arguments?.getBoolean(ENABLE_DEFAULT_CONTROLLER) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SylatoVideoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding field is not cleared in onDestroyView, so this still reaches the last player
        // view.
        binding?.videoView?.pause()
        binding?.videoView?.stopPlayback()

    }

    override fun onPause() {
        super.onPause()
        savePlaybackState()
    }

    override fun onResume() {
        super.onResume()
        // On a see-more page this yields false, so onVideo in loadVideo never adds the video to
        // the player.
        shouldAutoPlay = showSeeMore == false
    }

    fun resetAutoPlay(){
        shouldAutoPlay = showSeeMore == false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            seeMoreView.isVisible = showSeeMore == true
            seeMoreButton.isVisible = showSeeMore == true
            // The fragment's play button appears only when the page has no "see more" and the
            // default controller is off.
            playButton.isVisible = showSeeMore == false && enableDefaultController == false

            if(enableDefaultController == false){
                pausePlayView.setOnClickListener { onPlayButtonClick(this, it) }
            }
            seeMoreButton.setOnClickListener { onItemClickListener?.onPositionClick(0) }

        }


    }

    private fun savePlaybackState() {
        binding?.let{ binding ->
            binding.videoView ?: return
            // Pausing also sets shouldAutoPlay to false, so a lookup that answers later does not
            // start playback behind a paused page.
            pausePlayback()
            with(binding.videoView) {
                savedPosition = currentPosition
                // Clearing removes the loaded video, so playback needs another loadVideo, which
                // seeks back to savedPosition.
                clear()
            }
        }
    }

    private fun onPlayButtonClick(viewBinding: SylatoVideoBinding, view: View) {
        // The state is recorded before the toggle, so true means this tap is the one that paused.
        wasPlaying = binding?.videoView?.isPlaying == true
        if (binding?.videoView?.isPlaying == false) {
            viewBinding.playButton.visibility = View.GONE
            binding?.videoView?.start()
        } else {
            pausePlayback()
        }
    }

    private fun pausePlayback() {
        this.shouldAutoPlay = false
        binding?.playButton?.isVisible = enableDefaultController == false
        binding?.videoView?.pause()
    }

    /**
     * After playback finishes, the player seeks to savedPosition and starts again only if
     * auto-play is on and the last tap was not a pause. For example, after a tap that paused
     * (wasPlaying true), the player seeks but stays stopped.
     */
    private fun onVideoCompleted(event: Event) {
        binding?.videoView?.run {
            seekTo(savedPosition)
            if (shouldAutoPlay && !wasPlaying) {
                start()
            }

        }

    }

    fun loadVideo(){
        binding?.progressBar?.visibility = View.VISIBLE
        binding?.playButton?.visibility = View.GONE
        binding?.videoView?.let { videoView ->
            videoView.eventEmitter.on("completed") { event ->
                onVideoCompleted(event)
            }

            // The reference id is "ref:" plus videoUrl plus "_1". A null packshot or URL puts the
            // text "null" into the id.
            Catalog(videoView.eventEmitter,
                    "YOUR_BRIGHTCOVE_ACCOUNT_ID",
                    "YOUR_BRIGHTCOVE_POLICY_KEY").findVideoByID("ref:"+sylaTo?.videoUrl+"_1", object: VideoListener() {
                override fun onVideo(video: Video) {
                    // If a pause happened while the lookup was running, the result is dropped and
                    // nothing is added.
                    if (shouldAutoPlay) {
                        videoView.add(video)
                        videoView.seekTo(savedPosition)
                        // When the last tap paused the video, the play button is shown instead of
                        // starting playback.
                        if (!wasPlaying) {
                            videoView.start()
                        } else {
                            binding?.playButton?.visibility = View.VISIBLE
                        }
                        binding?.progressBar?.visibility = View.GONE
                    }
                }

                override fun onError(s: String) {
                    ResourceException(s).reportError()
                }

            })
            if(enableDefaultController == false)
                // Passing a null controller removes the player's built-in controls, so the
                // fragment's own overlay is the only control left.
                videoView.setMediaController(null as MediaController?)
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object Factory {
        private const val KEY_SYLATO = "KEY_SYLATO"
        private const val KEY_SEE_MORE_SYLATO = "KEY_SEE_MORE_SYLATO"
        private const val ENABLE_DEFAULT_CONTROLLER = "ENABLE_DEFAULT_CONTROLLER"

        fun newInstance(
            sylato: ProductSylaTo,
            hasMoreItem: Boolean,
            enableDefaultController: Boolean,
            onItemClickListener: OnPositionClickListener?
        ): VideoSylaToFragment {
            val fragment = VideoSylaToFragment()
            fragment.arguments = bundleOf(
                KEY_SYLATO to sylato,
                KEY_SEE_MORE_SYLATO to hasMoreItem,
                ENABLE_DEFAULT_CONTROLLER to enableDefaultController
            )
            // As in the image page, the listener is kept on the instance and not in the arguments
            // bundle.
            fragment.onItemClickListener = onItemClickListener
            return fragment
        }
    }


}

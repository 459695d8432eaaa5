/*
 * Plays a single video full screen on the Brightcove player. createIntent writes the video id
 * extra, which onCreate reads back. onCreate looks the video up in a Catalog by reference id. On
 * success the video is added to the player and started, and on error a snackbar reports that the
 * video cannot be played. The close image finishes the activity.
 */
package sg.torrodex.app.home.productDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcovePlayer
import com.google.android.material.snackbar.Snackbar
import logging.Logger
import app.log.capture
import sg.torrodex.app.R

class VideoPlayerActivity : BrightcovePlayer() {
    private var videoId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        intent?.extras?.let {
            videoId = it.getString("EXTRA_VIDEO_ID")
            Logger.instance.log("Video Id: $videoId")

        }
        val myCatalog = Catalog(brightcoveVideoView.eventEmitter, "YOUR_BRIGHTCOVE_ACCOUNT_ID", "YOUR_BRIGHTCOVE_POLICY_KEY")
        // The reference id is built from the extra. For example, id "abc" gives "ref:abc_1", and a
        // missing id gives "ref:null_1".
        myCatalog.findVideoByID("ref:"+videoId+"_1", object : VideoListener() {
            override fun onError(s: String) {
                // Any exception raised while showing the error snackbar is passed to capture
                // instead of escaping the callback.
                try{
                    showVideoError()
                }catch (e:Exception){
                    capture(e)
                }

            }

            override fun onVideo(video: Video) { // Add the video to the player.
                // The video must be added before start is called.
                brightcoveVideoView.add(video)
                brightcoveVideoView.start()
            }
        })
        findViewById<AppCompatImageView>(R.id.imageViewClose).setOnClickListener {
            finish()
        }
    }
    fun showVideoError(){
        val snackbar =
            Snackbar.make(
                findViewById<View>(android.R.id.content),
                getString(R.string.app_unable_to_play_video_label),
                Snackbar.LENGTH_SHORT
            )
        // The snackbar uses a yellow background and white message text.
        snackbar.setBackgroundTint(
            ContextCompat.getColor(this, R.color.yellow)
        )
        val sbView: View = snackbar.view
        val textView =
            sbView.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setTextColor(
            ContextCompat.getColor(
                this,
                android.R.color.white
            )
        )
        snackbar.show()
    }
    companion object {
        fun createIntent(context: Context?,videoId: String?) =
            Intent(context, VideoPlayerActivity::class.java).apply {
                // This key must match the one onCreate reads.
                putExtra("EXTRA_VIDEO_ID", videoId)
            }
    }

}

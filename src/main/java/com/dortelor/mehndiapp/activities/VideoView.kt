/*
 * Plays the video whose URI comes in as the launching intent's data, using a platform VideoView
 * with a MediaController. onCreate sets the URI, attaches the controls and starts playback, then
 * registers a prepared listener. That listener hides the progress indicator and tints the
 * controller's seek bar with the primary color. The playback position is saved in seekPosition on
 * pause and restored on resume, where -1 means no pause has happened yet. Views are looked up by
 * id each time they are used rather than kept in fields.
 */
package com.dortelor.mehndiapp.activities

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dortelor.mehndiapp.R

class VideoView : AppCompatActivity() {

    private lateinit var mediaControls: MediaController
    /**
     * The sentinel -1 tells onResume not to seek, because the first resume comes before any pause
     * has saved a position.
     */
    private var seekPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)

        initView()
        setListeners()
    }

    /**
     * Playback is requested at once, and the progress indicator shown by addVideoPreparedListener
     * stays visible until the player reports it is prepared.
     */
    private fun initView() {
        mediaControls = MediaController(this)
        findViewById<android.widget.VideoView>(R.id.video_view).setVideoURI(intent.data)
        findViewById<android.widget.VideoView>(R.id.video_view).setMediaController(mediaControls)
        findViewById<android.widget.VideoView>(R.id.video_view).start()
    }

    // Recursively tints the seek bar inside the media controller with the primary color
    private fun changeSeekBarColorToColorPrimary(view: View) {
        // The walk descends only into MediaController and LinearLayout children, so a seek bar
        // inside any other container type is not reached.
        if (view is MediaController) {
            val mediaControler = view
            val count = mediaControler.childCount
            for (i in 0 until count) {
                val child = mediaControler.getChildAt(i)
                changeSeekBarColorToColorPrimary(child)
            }
        } else if (view is LinearLayout) {
            val linearLayout = view
            val count = linearLayout.childCount
            for (i in 0 until count) {
                val child = linearLayout.getChildAt(i)
                changeSeekBarColorToColorPrimary(child)
            }
        } else if (view is SeekBar) {
            // SRC_IN keeps each drawable's alpha shape but replaces its color, so both the track
            // and the thumb take on the primary color.
            val drawable = view.progressDrawable
            drawable.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                ),
                PorterDuff.Mode.SRC_IN
            )
            val thumb = view.thumb
            thumb.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                ),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    private fun addVideoPreparedListener() {
        findViewById<ProgressBar>(R.id.progress_indicator).visibility = View.VISIBLE
        findViewById<android.widget.VideoView>(R.id.video_view)
            .setOnPreparedListener { mp ->
                changeSeekBarColorToColorPrimary(mediaControls)

                findViewById<ProgressBar>(R.id.progress_indicator).visibility = View.GONE
            }
    }

    override fun onPause() {
        super.onPause()
        // For example, pausing 12 seconds into the video stores 12000 milliseconds, which onResume
        // later seeks back to.
        seekPosition = findViewById<android.widget.VideoView>(R.id.video_view).currentPosition
        findViewById<android.widget.VideoView>(R.id.video_view).pause()
    }


    override fun onDestroy() {
        super.onDestroy()
        // stopPlayback stops the video and releases the player as the screen is destroyed.
        findViewById<android.widget.VideoView>(R.id.video_view).stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        // After a pause, the indicator is shown again and playback restarts from the saved
        // millisecond position; on the first resume nothing happens, because initView has already
        // started playback.
        if (seekPosition != -1) {
            findViewById<ProgressBar>(R.id.progress_indicator).visibility = View.VISIBLE
            findViewById<android.widget.VideoView>(R.id.video_view).seekTo(seekPosition)
            findViewById<android.widget.VideoView>(R.id.video_view).start()
        }
    }

    private fun setListeners() {
        addVideoPreparedListener()
    }
}

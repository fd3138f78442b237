/*
 * Drives the app's other screens through Robolectric: the back handling and rate dialog of Home
 * and the main menu, the videos and credits lists fed from a JSON database file, the video
 * player's resume and seek bar tint, the interstitial's placeholder, and
 * GridSpacingItemDecoration's offsets. Dialogs are taken as the latest AlertDialog and pressed by
 * button. Each press idles the main looper so the click's effects have run before the asserts.
 */
package com.dortelor.mehndiapp

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortelor.mehndiapp.activities.CreditsScreen
import com.dortelor.mehndiapp.activities.HomeActivity
import com.dortelor.mehndiapp.activities.InterstitialAds
import com.dortelor.mehndiapp.activities.ListOfVideos
import com.dortelor.mehndiapp.activities.MainMenu
import com.dortelor.mehndiapp.activities.VideoView
import com.dortelor.mehndiapp.itemdecorator.GridSpacingItemDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Leaving, the main menu, videos, credits, the video player, the ad screen, grid spacing. */
class ScreensTest : AppTest() {
    /**
     * One database file serves both credits tests: VideoCredits has a row with an empty channel,
     * DesignCredits has one row, and Empty is a node with no children.
     */
    private val credits = """{
        "VideoCredits": {
            "a": {"videoName": "Bridal Mehndi", "makerName": "Sana", "channel": "https://videos.example/sana"},
            "b": {"videoName": "Simple Mehndi", "makerName": "Noor", "channel": ""}},
        "DesignCredits": {"a": {"videoName": "Arabic", "makerName": "Rida", "channel": "https://designs.example/rida"}},
        "Empty": {}}"""

    /**
     * Fails unless the latest dialog is Rate Us, so each back press that should raise it is
     * checked.
     */
    private fun rateUs(): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Rate Us", shadowOf(dialog).title)
        return dialog
    }

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        idle()
    }

    /**
     * The videos screen and the credits screen both use rv_videos and tv_noData, so these helpers
     * serve both.
     */
    private fun list(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.rv_videos)

    private fun noData(activity: android.app.Activity) = activity.findViewById<View>(R.id.tv_noData).visibility

    @Test
    fun backOnHomeClosesTheDrawerThenAsksToRateOrExit() {
        val home = open(HomeActivity::class.java)
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerlayout)
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, the first back press must only close it and raise no dialog.
        home.onBackPressed()
        // The drawer slides shut as frames are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // computeScroll advances the drawer's slide so that it settles in the closed state.
        drawer.computeScroll()
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        home.onBackPressed()
        // The negative button opens this package's Play Store page in a view intent, and Home
        // keeps running.
        press(rateUs(), DialogInterface.BUTTON_NEGATIVE)
        val store = started(home).single()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.dortelor.mehndiapp", store.dataString)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        // The positive button is the exit choice and finishes the activity.
        press(rateUs(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(home.isFinishing)
    }

    @Test
    fun mainMenuOpensVideosAndDesignsAndUpOrBackAsksToRateOrExit() {
        val menu = open(MainMenu::class.java)
        assertEquals("Main Menu", menu.title)
        menu.findViewById<View>(R.id.video_designs).performClick()
        menu.findViewById<View>(R.id.mehndi_designs_click).performClick()
        // started returns the intents oldest first, so the expected order matches the order of the
        // taps.
        assertEquals(listOf(ListOfVideos::class.java.name, HomeActivity::class.java.name),
            started(menu).map { it.component!!.className })
        // The action bar's up button behaves like back and raises the same rate dialog.
        shadowOf(menu).clickMenuItem(android.R.id.home)
        press(rateUs(), DialogInterface.BUTTON_NEGATIVE)
        assertEquals(Intent.ACTION_VIEW, started(menu).single().action)
        menu.onBackPressed()
        press(rateUs(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun videosListsTheVideosNodeAndATapOpensThatVideosLink() {
        // Two videos, a then b; tapping row 1 must open b's link, not its image.
        database("""{"Videos": {
            "a": {"image": "https://videos.example/a.jpg", "link": "https://videos.example/watch/a"},
            "b": {"image": "https://videos.example/b.jpg", "link": "https://videos.example/watch/b"}}}""")
        val videos = open(ListOfVideos::class.java)
        assertEquals("List of Videos", videos.title)
        assertEquals(2, rows(list(videos)).size)
        assertEquals(View.GONE, noData(videos))
        tap(list(videos), 1, R.id.designImage)
        val opened = started(videos).single()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://videos.example/watch/b", opened.dataString)
    }

    @Test
    fun withoutVideosTheVideosListShowsNoData() {
        // clearState removed the database file property, so this list must stay empty and show the
        // no-data text.
        val videos = open(ListOfVideos::class.java)
        assertEquals(0, list(videos).adapter!!.itemCount)
        assertEquals(View.VISIBLE, noData(videos))
    }

    @Test
    fun videoCreditsListsTheNodeHidesAnEmptyChannelAndOpensTheChannel() {
        database(credits)
        // The view extra names the database node to list; VideoCredits gets the Video Credits
        // title.
        val screen = open(CreditsScreen::class.java, Intent().putExtra("view", "VideoCredits"))
        assertEquals("Video Credits", title(screen))
        val rows = rows(list(screen))
        assertEquals(listOf("Bridal Mehndi", "Simple Mehndi"), rows.map { it.findViewById<TextView>(R.id.designName).text.toString() })
        assertEquals(listOf("Sana", "Noor"), rows.map { it.findViewById<TextView>(R.id.makerName).text.toString() })
        assertEquals("https://videos.example/sana", rows[0].findViewById<TextView>(R.id.channelLink).text.toString())
        // Noor's empty channel hides that row's link layout, while Sana's link shows.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.linkLayout).visibility })
        // Tapping a whole row opens its channel as the started intent's data.
        rows[0].performClick()
        idle()
        assertEquals("https://videos.example/sana", started(screen).single().dataString)
    }

    @Test
    fun anyOtherCreditsNodeIsTitledDesignsCreditAndAnEmptyOneShowsNoData() {
        database(credits)
        // Any node other than VideoCredits gets the Designs Credit title, including the empty
        // node, which shows the no-data text.
        val designs = open(CreditsScreen::class.java, Intent().putExtra("view", "DesignCredits"))
        assertEquals("Designs Credit", title(designs))
        assertEquals(1, rows(list(designs)).size)
        val empty = open(CreditsScreen::class.java, Intent().putExtra("view", "Empty"))
        assertEquals("Designs Credit", title(empty))
        assertEquals(View.VISIBLE, noData(empty))
    }

    @Test
    fun theVideoPlayerPlaysItsUriResumesWherePausedAndTintsItsSeekBarWhenPrepared() {
        val uri = "https://videos.example/bridal.mp4"
        // Built directly rather than through open, so the test pauses and resumes the controller
        // itself.
        val controller = org.robolectric.Robolectric.buildActivity(VideoView::class.java,
            Intent(app, VideoView::class.java).setData(android.net.Uri.parse(uri))).setup()
        val player = controller.get()
        val video = player.findViewById<android.widget.VideoView>(R.id.video_view)
        assertEquals(uri, shadowOf(video).videoURIString)
        val progress = player.findViewById<ProgressBar>(R.id.progress_indicator)
        assertEquals(View.VISIBLE, progress.visibility)
        // Seeks to 4000 ms, pauses, then seeks to 0; resume must restore 4000 and play, so the
        // position was saved on pause.
        video.seekTo(4000)
        controller.pause()
        video.seekTo(0)
        controller.resume()
        assertEquals(4000, video.currentPosition)
        assertTrue(video.isPlaying)
        // The device's VideoView attaches the controller's views once its player opens the video.
        val controls = VideoView::class.java.getDeclaredField("mediaControls").apply { isAccessible = true }
            .get(player) as MediaController
        // Anchoring makes the MediaController build its views, which contain the seek bar that the
        // prepared callback tints.
        controls.setAnchorView(video)
        // Firing prepared must hide the progress indicator and tint the seek bar's first layer
        // with colorPrimary in SRC_IN mode.
        shadowOf(video).onPreparedListener.onPrepared(null)
        assertEquals(View.GONE, progress.visibility)
        val tint = PorterDuffColorFilter(app.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        val seekBar = seekBar(controls)!!
        assertEquals(tint, (seekBar.progressDrawable as LayerDrawable).getDrawable(0).colorFilter)
        // Destroyed here because this controller is not in AppTest's list and would otherwise stay
        // alive.
        controller.pause().stop().destroy()
    }

    /**
     * Depth-first search for the first SeekBar in a view tree, returning null if none is found.
     */
    private fun seekBar(view: View): SeekBar? = when (view) {
        is SeekBar -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { seekBar(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theInterstitialShowsItsPlaceholderWhileTheAdLoadsAndLeavesWhenNoneComes() {
        // Only created and not resumed, so the placeholder image and text are checked before any
        // ad could load.
        val ads = Robolectric.buildActivity(InterstitialAds::class.java).create().get()
        assertEquals(View.VISIBLE, ads.findViewById<ImageView>(R.id.image).visibility)
        assertEquals(View.VISIBLE, ads.findViewById<TextView>(R.id.textView).visibility)
        assertFalse(ads.isFinishing)
        // After 100 ms of looper time with no ad, the placeholder hides and the screen finishes
        // itself.
        idle()
        assertEquals(View.GONE, ads.findViewById<ImageView>(R.id.image).visibility)
        assertTrue(ads.isFinishing)
    }

    @Test
    fun gridSpacingGivesTheOffsetsOfItsComments() {
        val grid = RecyclerView(app)
        // Six 300 px items in three columns make two rows, so positions 0 to 2 form the first row
        // and 3 to 5 the second.
        grid.layoutManager = GridLayoutManager(app, 3)
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(app).apply { layoutParams = RecyclerView.LayoutParams(300, 300) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 6
        }
        grid.addItemDecoration(GridSpacingItemDecoration(3, 300))
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1000, 2000)
        val offsets = (0 until 6).map { position ->
            Rect().also { grid.layoutManager!!.calculateItemDecorationsForChild(grid.getChildAt(position), it) }
        }
        // Rects read left, top, right, bottom: the first row gets 25 on top and the second row 0,
        // column one gets 25 left and 8 right, and column two gets 17 and 16, so each column loses
        // 33 px in total.
        assertEquals(Rect(25, 25, 8, 25), offsets[0])
        assertEquals(Rect(17, 25, 16, 25), offsets[1])
        assertEquals(Rect(25, 0, 8, 25), offsets[3])
    }
}

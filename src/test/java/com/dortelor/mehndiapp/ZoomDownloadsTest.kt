/*
 * Drives ZoomLayout, the favourite button, downloads and the downloads list through Robolectric
 * shadows of DownloadManager, ConnectivityManager and the permission grants. A download is
 * observed through the shadow's request list, and finishDownload completes it by setting its
 * status and broadcasting ACTION_DOWNLOAD_COMPLETE. Results are read from the last toast,
 * DownloadsModel.dowloadsString (a Gson JSON list of destination URIs, null until something is
 * recorded) and DownloadsModel.favourites. Every test that expects a download to be enqueued first
 * calls grantStorage.
 */
package com.dortelor.mehndiapp

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dortelor.mehndiapp.activities.HomeActivity
import com.dortelor.mehndiapp.activities.InterstitialAds
import com.dortelor.mehndiapp.activities.ZoomLayout
import com.dortelor.mehndiapp.download.DownloadsModel
import com.google.gson.Gson
import com.otaliastudios.zoom.ZoomImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Zoom, downloads and the downloads list, from the lists in HomeActivity. */
class ZoomDownloadsTest : AppTest() {
    /**
     * Row 0 of the home list opens or downloads this first new_designs entry, as the url checks in
     * the tests show.
     */
    private val design get() = app.resources.getStringArray(R.array.new_designs)[0]
    private val downloads get() = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    private fun homeList(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.rv_home)

    private fun zoom(url: String?, from: String = "normal") =
        open(ZoomLayout::class.java, Intent().putExtra("url", url).putExtra("from", from))

    private fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Request ids are taken to run from 0 in enqueue order, so after three requests the last id is
     * 2.
     */
    private fun lastId() = shadowOf(downloads).requestCount - 1L

    private fun lastRequest() = shadowOf(shadowOf(downloads).getRequest(lastId()))

    /** The download service finishes the last request with [status] and announces [id] done. */
    private fun finishDownload(status: Int, id: Long = lastId()) {
        // The status is set before the broadcast because the receiver's toast depends on it:
        // STATUS_FAILED gives "Download failed.".
        lastRequest().status = status
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Idling lets the queued broadcast reach the receiver before the caller asserts.
        idle()
    }

    @Test
    fun aDesignsImageOrExpandIconOpensItsZoomWhereZoomActsAndFavouriteAddsTheDesignOnce() {
        val home = open(HomeActivity::class.java)
        tap(homeList(home), 0, R.id.expand)
        tap(homeList(home), 0, R.id.imageView3)
        val opened = started(home)
        // Both the expand icon and the image start a zoom intent carrying the same url.
        assertEquals(listOf(design, design), opened.map { it.getStringExtra("url") })
        val zoom = follow(opened.last()) as ZoomLayout
        // A zoom opened from the home list shows the download button, while one opened from the
        // downloads list hides it.
        assertEquals(View.VISIBLE, zoom.findViewById<Button>(R.id.buttondownload).visibility)
        val image = zoom.findViewById<ZoomImageView>(R.id.zoom)
        zoom.findViewById<ImageView>(R.id.zoom_in).performClick()
        idle()
        val zoomedIn = image.zoom
        // Zoom is checked only relative to 1 and to the zoomed-in value, not against exact steps.
        assertTrue(zoomedIn > 1f)
        zoom.findViewById<ImageView>(R.id.zoom_out).performClick()
        idle()
        assertTrue(image.zoom < zoomedIn)
        val favourite = zoom.findViewById<Button>(R.id.buttonfavourite)
        favourite.performClick()
        assertEquals("Design added to favourites.", toast())
        // Favourites are kept as a Gson JSON list, and the second click must neither add a
        // duplicate nor change it.
        assertEquals(Gson().toJson(listOf(design)), DownloadsModel.favourites)
        favourite.performClick()
        assertEquals("Design already exists.", toast())
    }

    @Test
    fun withShowAdsTheZoomAlsoOpensTheInterstitialAndSoDoesLeavingIt() {
        // The flag is set directly on DownloadsModel, without the database.
        DownloadsModel.showAds = "true"
        val home = open(HomeActivity::class.java)
        tap(homeList(home), 0, R.id.imageView3)
        val opened = started(home).map { it.component!!.className }
        assertEquals(listOf(ZoomLayout::class.java.name, InterstitialAds::class.java.name), opened)
        // The zoom is opened directly because the intents started from home are only inspected,
        // not launched.
        val zoom = zoom(design)
        zoom.onBackPressed()
        assertTrue(zoom.isFinishing)
        assertEquals(InterstitialAds::class.java.name, started(zoom).single().component!!.className)
    }

    @Test
    fun withoutAConnectionZoomShowsTheInternetErrorAndDismissLeaves() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as no connection, so the zoom shows its alert on opening.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val zoom = zoom(design)
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Internet Error", shadowOf(alert).title)
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertTrue(zoom.isFinishing)
    }

    @Test
    fun aRowsDownloadIconDownloadsToPicturesAndRecordsTheFile() {
        grantStorage()
        val home = open(HomeActivity::class.java)
        tap(homeList(home), 0, R.id.imageView4)
        val request = lastRequest()
        assertEquals(design, request.uri.toString())
        // The file name is the url's last path segment: a url ending in /a.jpg goes to the public
        // Pictures directory plus /a.jpg.
        val file = design.substringAfterLast('/')
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/" + file,
            request.destination.path)
        finishDownload(DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("File downloaded.", toast())
        // What is recorded is the destination URI string, not the download url.
        assertEquals(Gson().toJson(listOf(request.destination.toString())), DownloadsModel.dowloadsString)
    }

    @Test
    fun withBothPermissionsMissingTheDownloadWaitsForTheGrant() {
        val home = open(HomeActivity::class.java)
        tap(homeList(home), 0, R.id.imageView4)
        // Without the storage grant the tap enqueues nothing and asks for permissions instead.
        assertEquals(0, shadowOf(downloads).requestCount)
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(101, asked.requestCode)
        home.onRequestPermissionsResult(101, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // Denying both leaves the download unstarted.
        assertEquals(0, shadowOf(downloads).requestCount)
        // Granting both through the same request code then enqueues the row's design.
        home.onRequestPermissionsResult(101, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(design, lastRequest().uri.toString())
    }

    @Test
    fun theReceiverIgnoresOtherDownloadsAndRecordsNoFailure() {
        grantStorage()
        val home = open(HomeActivity::class.java)
        tap(homeList(home), 0, R.id.imageView4)
        // A completion for an id the app never enqueued gives no toast, so the receiver matches on
        // its own request id.
        finishDownload(DownloadManager.STATUS_SUCCESSFUL, id = lastId() + 1)
        assertNull(toast())
        tap(homeList(home), 0, R.id.imageView4)
        finishDownload(DownloadManager.STATUS_FAILED)
        assertEquals("Download failed.", toast())
        // A failure records nothing, and the string stays null.
        assertNull(DownloadsModel.dowloadsString)
    }

    @Test
    fun zoomsDownloadButtonDownloadsAndShowsAFailure() {
        grantStorage()
        val zoom = zoom(design)
        zoom.findViewById<Button>(R.id.buttondownload).performClick()
        assertEquals(design, lastRequest().uri.toString())
        finishDownload(DownloadManager.STATUS_FAILED)
        assertEquals("Download failed.", toast())
        assertNull(DownloadsModel.dowloadsString)
        zoom.findViewById<Button>(R.id.buttondownload).performClick()
        finishDownload(DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("File downloaded.", toast())
        // After a failed try, the retry's success is the only entry recorded.
        assertEquals(Gson().toJson(listOf(lastRequest().destination.toString())), DownloadsModel.dowloadsString)
    }

    @Test
    fun aDownloadStartedBeforeTheLastEndsIsHandledAndADesignAlreadyRecordedIsNotRecordedAgain() {
        grantStorage()
        val recorded = "file:///storage/emulated/0/Pictures/" + design.substringAfterLast('/')
        DownloadsModel.dowloadsString = Gson().toJson(listOf(recorded))
        val home = open(HomeActivity::class.java)
        tap(homeList(home), 1, R.id.imageView4)
        tap(homeList(home), 0, R.id.imageView4)
        // The earlier request (row 1) is finished first, then the later one (row 0).
        finishDownload(DownloadManager.STATUS_SUCCESSFUL, id = lastId() - 1)
        finishDownload(DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("File downloaded.", toast())
        // After both finish the list is unchanged: row 0's path is already recorded and is not
        // added again, and the earlier row 1 completion adds nothing either.
        assertEquals(Gson().toJson(listOf(recorded)), DownloadsModel.dowloadsString)
        tap(homeList(home), 1, R.id.imageView4)
        finishDownload(DownloadManager.STATUS_SUCCESSFUL)
        // Row 1 downloaded on its own is appended after the pre-recorded entry.
        assertEquals(Gson().toJson(listOf(recorded, lastRequest().destination.toString())), DownloadsModel.dowloadsString)
        val zoom = zoom(design)
        zoom.findViewById<Button>(R.id.buttondownload).performClick()
        zoom.findViewById<Button>(R.id.buttondownload).performClick()
        finishDownload(DownloadManager.STATUS_SUCCESSFUL, id = lastId() - 1)
        finishDownload(DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("File downloaded.", toast())
        // Two downloads of the already recorded design still leave just two entries.
        assertEquals(2, Gson().fromJson(DownloadsModel.dowloadsString, List::class.java).size)
    }

    @Test
    fun zoomRefusesAUrlWithoutHttp() {
        grantStorage()
        // A url without http gives "URL error." and enqueues nothing.
        zoom("designs/01_new_design.jpg").findViewById<Button>(R.id.buttondownload).performClick()
        assertEquals("URL error.", toast())
        assertEquals(0, shadowOf(downloads).requestCount)
    }

    @Test
    fun downloadsListsTheRecordedFilesAndOpensThemWithoutDownload() {
        val file = "file:///storage/emulated/0/Pictures/01_new_design.jpg"
        DownloadsModel.dowloadsString = Gson().toJson(listOf(file))
        val home = open(HomeActivity::class.java)
        bottomBar(home, R.id.downloadsFragment)
        assertEquals("Downloaded Images", title(home))
        val list = shown(home).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // With at least one recorded file the no-data text is hidden. With none it is visible, as
        // the last test checks.
        assertEquals(View.GONE, shown(home).requireView().findViewById<View>(R.id.tv_noData).visibility)
        tap(list, 0, R.id.imageView3)
        val opened = started(home).single()
        assertEquals(file, opened.getStringExtra("url"))
        val zoom = follow(opened)
        assertEquals(View.GONE, zoom.findViewById<Button>(R.id.buttondownload).visibility)
    }

    @Test
    fun withoutDownloadsTheDownloadsListShowsNoData() {
        val home = open(HomeActivity::class.java)
        bottomBar(home, R.id.downloadsFragment)
        assertEquals(View.VISIBLE, shown(home).requireView().findViewById<View>(R.id.tv_noData).visibility)
    }
}

/*
 * Shows one design image from a URL passed in the intent extras, lets the user zoom in and out,
 * post it to favourites, and save it to the public Pictures folder through the system
 * DownloadManager. Control runs from onCreate into init, which reads the extras, loads the image
 * with Glide and wires the buttons. The download button goes through setupPermissions, or through
 * the permission callback, into downloadFile, which enqueues the request and registers the
 * receiver. When that download completes, the receiver reads its status, appends its local URI to
 * the JSON list in DownloadsModel.dowloadsString, shows a toast and unregisters itself. The fields
 * url, downloadReference, downloadManager and receiverRegistered carry state between these steps.
 */
package com.dortelor.mehndiapp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.download.DownloadsModel
import com.dortelor.mehndiapp.eventBus.EventBusFavourite
import com.otaliastudios.zoom.ZoomImageView
import com.shashank.sony.fancytoastlib.FancyToast

import java.io.File

import org.greenrobot.eventbus.EventBus

class ZoomLayout : AppCompatActivity() {
    lateinit var zoomImageView: ZoomImageView
    /**
     * Holds url.toString() of the extra, so a missing extra becomes the text "null", which
     * contains no "http" and leads to the URL error toast.
     */
    var url:String = ""
    /**
     * Set only in downloadFile, and the receiver that reads it is registered only there, so it is
     * initialised before any completion is handled.
     */
    private lateinit var downloadManager: DownloadManager
    /**
     * ID of the latest enqueued download; each new download overwrites it, so the receiver then
     * ignores completion of an earlier one.
     */
    private var downloadReference: Long = 0
    /**
     * Keeps downloadFile from registering the receiver twice and lets onDestroy unregister only a
     * registered receiver.
     */
    private var receiverRegistered = false
    /**
     * Replaced with a fresh list on every getDownloadedData call.
     */
    private lateinit var downloads: ArrayList<String>
    lateinit var list: ArrayList<String>
    lateinit var buttondownlaod: Button
    lateinit var buttonfavourite: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_layout)
        init()
    }

    /**
     * Returns true only when an active network exists and is both available and connected; no
     * active network gives false.
     */
    private fun internetConnection(): Boolean {
        val cm = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isAvailable &&
                activeNetwork.isConnected
    }

    @SuppressLint("ResourceType", "SetTextI18n")
    fun init() {
        list = ArrayList()
        buttondownlaod = findViewById(R.id.buttondownload)
        buttonfavourite = findViewById(R.id.buttonfavourite)

        val mAdView = findViewById<AdView>(R.id.adViewlower)
        mAdView.loadAd(AdMobBannerAd())

        val b = intent.extras
        val url = b?.getString("url")
        // When "from" is "downloads" the download button is hidden and connectivity is not
        // checked; any other value, or no extras at all, shows the button and opens the alert when
        // offline.
        when {
            b?.getString("from") == "downloads" -> {
                buttondownlaod.visibility= GONE
            }
            else -> {
                buttondownlaod.visibility= VISIBLE
                if (!internetConnection()) {
                    showAlert(this)
                }
            }
        }
        this.url = url.toString()
        zoomImageView = findViewById(R.id.zoom)
        // Glide shows the wait drawable until the image at the URL has loaded.
        Glide.with(this).load(url).placeholder(R.drawable.wait).into(zoomImageView)
        buttondownlaod.setOnClickListener {
            setupPermissions()
        }
        // HomeActivity, under this screen, adds the design as it does for a row's star.
        buttonfavourite.setOnClickListener {
            EventBus.getDefault().post(EventBusFavourite(0, this.url))
        }
        val zoomIn = findViewById<ImageView>(R.id.zoom_in)
        zoomIn.setOnClickListener {

            zoomImageView.zoomIn()
        }

        val zoomOut = findViewById<ImageView>(R.id.zoom_out)
        zoomOut.setOnClickListener {
            zoomImageView.zoomOut()
        }

    }

    /**
     * super finishes the screen first, then the interstitial screen is started only when showAds
     * is exactly the string "true".
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (DownloadsModel.showAds == "true"){
            val intent = Intent(this,InterstitialAds::class.java)
            startActivity(intent)
        }
    }

    private fun setupPermissions() {
        val permission: Boolean = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val permission1: Boolean = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        // Permission is requested only when both read and write are denied; if either one is
        // granted the download goes ahead.
        if (!permission && !permission1) {
            Log.i("TAG", "Permission to record denied")
            makeRequest()
        } else {
            // Any https URL also contains "http", so the first test alone decides this branch.
            if (url.contains("http") || url.contains("https")) {
                downloadFile(url, "hello")
            }
            else{
                FancyToast.makeText(this,"URL error.", FancyToast.LENGTH_SHORT,
                    FancyToast.ERROR,false).show()
            }

        }
    }

    private fun makeRequest() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE),
            101)
    }

    /**
     * Only request code 101 is handled, and only the first result, write storage, is checked
     * before downloading.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            101 -> {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (url.contains("http") || url.contains("https")) {
                        downloadFile(url, "hello")
                    }
                    else{
                        FancyToast.makeText(this,"URL error.", FancyToast.LENGTH_SHORT,
                            FancyToast.ERROR,false).show()
                    }
                }
            }
        }
    }


    @SuppressLint("SuspiciousIndentation")
    fun saveDownloadedData(url: String) {
        downloads = getDownloadedData()
        downloads.add(url)
        val gson = Gson()
        val dowloadsString = gson.toJson(downloads)
        DownloadsModel.dowloadsString = dowloadsString
    }

    /**
     * Null, empty or "[]" text gives an empty list; any other text is parsed by Gson as a list of
     * strings.
     */
    fun getDownloadedData(): ArrayList<String> {
        downloads = ArrayList()
        val gson = Gson()
        val jsonText= DownloadsModel.dowloadsString
        val type = object : TypeToken<List<String>>() {}.type
        if (jsonText == null || jsonText == "" || jsonText.length ==0 || jsonText == "[]"){

        }
        else{
            downloads = gson.fromJson(
                jsonText, type
            )

        }
        return downloads
    }


    fun downloadFile(url: String, mimeType: String? = null) {
        // The file name is guessed from the URL, so a URL ending in /henna.jpg gives henna.jpg,
        // which becomes the notification title, the description and the name in Pictures.
        val filename: String =
            URLUtil.guessFileName(url, null, mimeType)
        downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)

        // Allowed over Wi-Fi or mobile data; the notification shows while the download runs and
        // stays after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle(filename)
        request.setDescription(filename)
        request.setVisibleInDownloadsUi(true)

        request.allowScanningByMediaScanner()

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename)
        // The receiver is registered before enqueue so the completion broadcast cannot arrive
        // before listening starts. It stays registered until the latest download completes or
        // this screen is destroyed.
        if (!receiverRegistered) {
            registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            receiverRegistered = true
        }

        downloadReference = downloadManager.enqueue(request)

    }

    /**
     * Handles only completion broadcasts, checking the stored download's status through a
     * DownloadManager query.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                val downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1
                )
                // A completion broadcast for any other download ID is ignored and listening goes
                // on. Only the download whose ID is in downloadReference is ever checked.
                if (downloadId != downloadReference) {
                    return
                }
                val query = DownloadManager.Query()

                query.setFilterById(downloadReference)
                // The query filters on the single stored ID, so at most the first row is read, and
                // the cursor is closed afterwards.
                val c = downloadManager.query(query)
                if (c != null) {
                    if (c.moveToFirst()) {
                        val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            val uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))

                            // Saves the file unless a stored entry's name prefix matches it
                            if (getDownloadedData().size > 0){
                                // The outer label lets a match inside forEach leave the whole
                                // block, skipping saveDownloadedData.
                                run outer@{
                                    getDownloadedData().forEach {
                                        val storedName = it.substringAfterLast(File.separator)
                                        val url = uriString.substringAfterLast(File.separator)

                                        // The check compares only the first 10 characters of the
                                        // stored name and of the new name, or the whole of a
                                        // shorter name.
                                        if (storedName.take(10).contains(url.take(10))){
                                            // A stored name henna12345678.jpg and a new name
                                            // henna12345678-1.jpg share the first ten characters
                                            // henna12345, so the new URI is not saved.
                                            return@outer}
                                        }
                                    saveDownloadedData(uriString)
                                }
                            }
                            else{
                                // With nothing stored there is nothing to compare, so the URI is
                                // saved directly.
                                saveDownloadedData(uriString)
                            }




                            if (uriString.contains("file:///")){
                                FancyToast.makeText(this@ZoomLayout,
                                    "File downloaded.",
                                    FancyToast.LENGTH_SHORT,
                                    FancyToast.SUCCESS,false
                                ).show()
                            }
                        } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                            FancyToast.makeText(this@ZoomLayout,
                                "Download failed.",
                                FancyToast.LENGTH_SHORT,
                                FancyToast.ERROR,false
                            ).show()
                        }
                    }
                    c.close()
                }
                // Runs after the stored download's broadcast whatever its status, even if the
                // cursor was null or empty, and resetting the flag lets the next downloadFile
                // register again.
                context.unregisterReceiver(this)
                receiverRegistered = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag is checked first.
        if (receiverRegistered) {
            unregisterReceiver(receiver)
        }
    }

    /**
     * Builds a banner request with two test device IDs added.
     */
    fun AdMobBannerAd(): AdRequest {

        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("android_id")
            .build()
        return adRequest
    }
    /**
     * The Dismiss button closes the dialog and then calls onBackPressed, which finishes this
     * screen and may open the interstitial screen.
     */
    fun showAlert(context: Context) {
        AlertDialog.Builder(context)
            .setMessage("Please check your internet and restart your app.")
            .setTitle("Internet Error")
            .setNeutralButton("Dismiss",
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                    onBackPressed();
                })
            .create().show()
    }


}

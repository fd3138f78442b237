/*
 * Hosts the app's navigation shell, a drawer and a bottom bar, and handles the zoom, download,
 * favourite and delete events that other screens post on EventBus. Favourites and downloaded-file
 * URIs are each kept as a Gson-encoded JSON list of strings in a DownloadsModel field. getData and
 * getDownloadedData decode those lists, and saveData, saveDownloadedData and deleteData change
 * them and encode them back. A download event stores its URL in url, then checks storage
 * permissions, and either enqueues the file with DownloadManager or asks for permissions, with
 * onRequestPermissionsResult resuming the download. The completion receiver matches the broadcast
 * to downloadReference, records the local URI and unregisters itself.
 */
package com.dortelor.mehndiapp.activities

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.webkit.URLUtil

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.databinding.ActivityHomeBinding
import com.dortelor.mehndiapp.download.DownloadsModel
import com.dortelor.mehndiapp.eventBus.EventBusDeleteItem
import com.dortelor.mehndiapp.eventBus.EventBusDesignAdded
import com.dortelor.mehndiapp.eventBus.EventBusDownload
import com.dortelor.mehndiapp.eventBus.EventBusFavourite
import com.dortelor.mehndiapp.eventBus.EventBusListUpdate
import com.dortelor.mehndiapp.eventBus.EventBusZoom
import com.shashank.sony.fancytoastlib.FancyToast

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : AppCompatActivity() {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navView: NavigationView
    private lateinit var bottomNav: BottomNavigationView
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    /**
     * Assigned in onCreate; showDialog dereferences it with !!, so it relies on onCreate having
     * run.
     */
    private var mAuth: FirebaseAuth? = null
    /**
     * Working copy of the favourites. onEventBusFavourite, saveData, getData and deleteData all
     * reassign it, and its contents are what gets written back to DownloadsModel.favourites.
     */
    private var list: ArrayList<String> = ArrayList()
    /**
     * Replaced on every getDownloadedData call, either by a fresh empty list or by the decoded
     * one.
     */
    private lateinit var downloads: ArrayList<String>

    private lateinit var downloadManager: DownloadManager
    /**
     * Id returned by the most recent enqueue; stays 0 until the first download.
     */
    private var downloadReference: Long = 0
    /**
     * Guards registerReceiver against a second registration, and lets onDestroy unregister only
     * while the receiver is registered, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private var receiverRegistered = false
    /**
     * Kept in a field so the download can resume with the same URL after the permission dialog
     * returns.
     */
    var url: String = ""

    /**
     * Registered only by downloadFile, which also assigns downloadManager, so downloadManager is
     * set whenever this runs.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {

            if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {

                // check if the broadcast message is for our enqueued download
                val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Only the id from the latest enqueue counts. A completion broadcast for any other
                // id is ignored, and the receiver keeps waiting for the latest one.
                if (referenceId != downloadReference) {
                    return
                }

                // Filtering by a single id gives a cursor with at most one row.
                val query = DownloadManager.Query()
                query.setFilterById(downloadReference)
                val c: Cursor? = downloadManager.query(query)
                if (c != null) {
                    // moveToFirst is false when the download is no longer in DownloadManager, for
                    // example after it was removed. No toast is then shown, but the receiver is
                    // still unregistered below.
                    if (c.moveToFirst()) {

                        val status: Int? = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {


                            val uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))


                            // Example: a stored entry ends in design_12345.jpg and the new file is
                            // design_12345-1.jpg. Both first 10 characters are design_123, so
                            // stored becomes true and nothing is saved.
                            if (getDownloadedData().size > 0) {
                                // the file is stored unless an entry with the same name prefix is found
                                var stored = false
                                for (i in getDownloadedData()) {
                                    val storedName = i.substringAfterLast(File.separator)
                                    val localName = uri.substringAfterLast(File.separator)

                                    // take(10) keeps a name shorter than 10 characters whole.
                                    if (storedName.take(10).contains(localName.take(10))) {
                                        stored = true
                                        break
                                    }
                                }
                                if (!stored) {
                                    saveDownloadedData(uri)
                                }
                            } else {
                                saveDownloadedData(uri)
                            }

                            // Shown after every successful download, whether or not the URI was
                            // newly recorded.
                            FancyToast.makeText(
                                this@HomeActivity,
                                "File downloaded.",
                                FancyToast.LENGTH_SHORT,
                                FancyToast.SUCCESS,
                                false
                            ).show()
                        } else if (DownloadManager.STATUS_FAILED == status) {
                            FancyToast.makeText(
                                this@HomeActivity,
                                "Download failed.",
                                FancyToast.LENGTH_SHORT,
                                FancyToast.ERROR,
                                false
                            ).show()
                        }
                    }
                    c.close()
                }
                // Runs for every broadcast that matches downloadReference, whatever its status, so
                // a later download must register the receiver again.
                ctxt.unregisterReceiver(this)
                receiverRegistered = false
            }
        }
    }


    /**
     * EventBus registration here is paired with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityHomeBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_home)

        //initiating variables.
        drawerLayout = binding.drawerlayout
        navView = binding.navView
        bottomNav = binding.bottomNav
        mAuth = FirebaseAuth.getInstance()

        //setting up navigation controller.
        navController = this.findNavController(R.id.myNavHostFragment)

        //attaching bottom navigation to navigation controller
        bottomNav.setupWithNavController(navController)

        //Registered the event bus parameter.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //attaching navigation menu to navigation controller.
        navView.setNavigationItemSelectedListener { it ->

            var selected = true
            when (it.itemId) {
                R.id.arabicFragment -> navController.navigate(R.id.arabicFragment)
                R.id.blackFragment -> navController.navigate(R.id.blackFragment)
                R.id.bridalFragment -> navController.navigate(R.id.bridalFragment)
                R.id.eidFragment -> navController.navigate(R.id.eidFragment)
                R.id.homeFragment -> selected = navController.popBackStack(R.id.homeFragment, false)
                R.id.indianFragment -> navController.navigate(R.id.indianFragment)
                R.id.kidsFragment -> navController.navigate(R.id.kidsFragment)
                R.id.pakistanFragment -> navController.navigate(R.id.pakistanFragment)
                R.id.handFragment -> navController.navigate(R.id.handFragment)
                R.id.feetFragment -> navController.navigate(R.id.feetFragment)
                R.id.fingerFragment -> navController.navigate(R.id.fingerFragment)
                R.id.jewelleryFragment -> navController.navigate(R.id.jewelleryFragment)
                R.id.legFragment -> navController.navigate(R.id.legFragment)
                R.id.palmFragment -> navController.navigate(R.id.palmFragment)
                R.id.honorableFragment -> navController.navigate(R.id.honorableFragment)
                R.id.simpleFragment -> navController.navigate(R.id.simpleFragment)
            }

            return@setNavigationItemSelectedListener selected
        }
        // Passing drawerLayout makes top-level destinations show the drawer toggle instead of an
        // up arrow.
        NavigationUI.setupActionBarWithNavController(this, navController, drawerLayout)
        navView.setupWithNavController(navController)


        //checking internet connection
        if (!internetConnection()) {
            showAlert(this)
        }
    }

    /**
     * navigateUp opens the drawer at a top-level destination and pops the back stack elsewhere.
     */
    override fun onSupportNavigateUp(): Boolean {
        //allows us to use the back button which is displayed in the tool bar.
        val navController = this.findNavController(R.id.myNavHostFragment)
        return NavigationUI.navigateUp(navController, drawerLayout)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    /**
     * The receiver is unregistered only if a download is still waiting for its completion
     * broadcast.
     */
    override fun onDestroy() {
        super.onDestroy()
        //Unregistering the event bus.
        EventBus.getDefault().unregister(this)
        if (receiverRegistered) {
            unregisterReceiver(receiver)
        }
    }

    /**
     * The positive button signs the user out and closes the activity. The negative button opens
     * the store listing.
     */
    private fun showDialog() {
        val alertDialog = AlertDialog.Builder(this@HomeActivity)
        alertDialog.setTitle("Rate Us")
        alertDialog.setMessage("Please rate us for improvements.")
        alertDialog.setPositiveButton("Exit") { dialog, _ ->
            dialog.dismiss()
            mAuth!!.signOut()
            finish()
        }

        alertDialog.setNegativeButton("Rate") { dialog, _ ->
            dialog.dismiss()
            rateClicked()
        }

        alertDialog.show()

    }

    /**
     * When no app can handle the store link, the ActivityNotFoundException is swallowed and
     * nothing happens.
     */
    private fun rateClicked() {

        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(myAppLinkToMarket)
        } catch (e: ActivityNotFoundException) {
        }

    }


    /**
     * Both activities are started in order, so the interstitial opens on top of ZoomLayout. That
     * happens only when DownloadsModel.showAds equals the string "true".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusZoom(eventBusZoom: EventBusZoom) {
        val intent = Intent(this, ZoomLayout::class.java)
        intent.putExtra("url", eventBusZoom.modelList)
        intent.putExtra("from", eventBusZoom.commingFrom)
        startActivity(intent)
        if (DownloadsModel.showAds.equals("true")){
            startActivity(Intent(this, InterstitialAds::class.java))
        }
    }

    /**
     * Only stores the URL; the permission check decides whether the download starts now or after
     * the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDownload(eventBusDownload: EventBusDownload) {

        url = eventBusDownload.modelList

        setupPermissions()

    }

    /**
     * position indexes the favourites list as decoded by getData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDeleteItem(eventBusDeleteItem: EventBusDeleteItem) {


        deleteData(eventBusDeleteItem.position)
    }

    /**
     * Back never leaves directly; with the drawer closed it shows the rate/exit dialog.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            showDialog()
        }

    }


    /**
     * The one-element list built here is cleared and replaced inside saveData, so only the URL
     * passed to saveData matters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusFavourite(eventBusFavourite: EventBusFavourite) {


        list = ArrayList()
        list.add(eventBusFavourite.modelList)

        val url = eventBusFavourite.modelList
        saveData(url)
    }

    /**
     * Duplicates are detected by exact string equality. A new URL goes to the end of the list, and
     * EventBusDesignAdded is posted only when something was added.
     */
    private fun saveData(url: String) {
        // Clearing first matters: when the stored JSON is empty, getData returns this same list,
        // so it starts empty rather than holding stale entries.
        list.clear()
        list = getData()
        if (list.size != 0) {
            var check = false

            for (i in list) {
                if (i == url) {
                    check = true
                    break
                }
            }
            if (check) {

                FancyToast.makeText(
                    this,
                    "Design already exists.",
                    FancyToast.LENGTH_SHORT,
                    FancyToast.WARNING,
                    false
                ).show()
            } else {
                list.add(url)
                FancyToast.makeText(
                    this,
                    "Design added to favourites.",
                    FancyToast.LENGTH_SHORT,
                    FancyToast.SUCCESS,
                    false
                ).show()
                EventBus.getDefault().post(EventBusDesignAdded())
            }

        } else {
            list.add(url)
            FancyToast.makeText(
                this,
                "Design added to favourites.",
                FancyToast.LENGTH_SHORT,
                FancyToast.SUCCESS,
                false
            ).show()
            EventBus.getDefault().post(EventBusDesignAdded())
        }



        // Written back in every case; for a duplicate the list is unchanged.
        val gson = Gson()
        val json = gson.toJson(list)
        DownloadsModel.favourites = json
    }

    /**
     * Returns the list field itself. Only non-empty JSON replaces it, so with null, empty or "[]"
     * JSON the caller gets list as it currently stands.
     */
    fun getData(): ArrayList<String> {
        val gson = Gson()
        val json = DownloadsModel.favourites
        val type = object : TypeToken<List<String?>?>() {}.type

        if (json != null) {
            if (json.length != 0 && json != "" && json != "[]") {
                list = gson.fromJson<ArrayList<String>>(json, type)

            }
        }
        return list
    }

    /**
     * Appends without a duplicate check; the completion receiver does its own name-prefix check
     * before calling this.
     */
    fun saveDownloadedData(url: String) {
        downloads = getDownloadedData()

        val gson = Gson()
        downloads.add(url)
        val json = gson.toJson(downloads)
        DownloadsModel.dowloadsString = json

    }

    /**
     * Unlike getData, this always starts from a new empty list, so empty JSON yields an empty
     * list.
     */
    fun getDownloadedData(): ArrayList<String> {
        downloads = ArrayList()
        val gson = Gson()
        val json = DownloadsModel.dowloadsString
        val type = object : TypeToken<List<String?>?>() {}.type

        if (json != null) {
            if (json.length != 0 && json != "" && json != "[]") {
                downloads = gson.fromJson<ArrayList<String>>(json, type)
            }
        }
        return downloads
    }

    /**
     * Requires position in 0 until list.size, or list[position] throws. remove(url) drops the
     * first equal element, which is the one at position because saveData never stores duplicates.
     */
    private fun deleteData(position: Int) {
        list.clear()
        list = getData()

        // An empty favourites list makes this a no-op with no toast and no event.
        if (list.size > 0) {

            val url = list[position]
            list.remove(url)

            val gson = Gson()
            val json = gson.toJson(list)
            DownloadsModel.favourites = json

            // EventBusListUpdate tells subscribers to reload the favourites after the change.
            EventBus.getDefault().post(EventBusListUpdate(""))

            FancyToast.makeText(
                this,
                "Design Deleted",
                FancyToast.LENGTH_SHORT,
                FancyToast.INFO,
                false
            ).show()
        }


    }

    /**
     * Permissions are requested only when both are denied. If either one is granted, the download
     * starts immediately with the stored url.
     */
    private fun setupPermissions() {

        val permission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionRead = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        if (permission != PackageManager.PERMISSION_GRANTED && permissionRead != PackageManager.PERMISSION_GRANTED) {
// Permission is not granted
            makeRequest()
        } else {
            downloadFile(url, "hello")
        }
    }

    /**
     * Request code 101 is the one onRequestPermissionsResult handles.
     */
    private fun makeRequest() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            101
        )
    }


    /**
     * Only the first result, the write permission, decides the outcome. An empty results array, as
     * when the request is interrupted, counts as denied and only logs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            101 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.i("Permission", "Denied")
                } else {
                    downloadFile(url, "hello")

                }

            }
        }
    }

    //function to check connection
    private fun internetConnection(): Boolean {
        //Checking internet connection.
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which makes the result
        // false.
        val networkInfo = connectivityManager.activeNetworkInfo

        // network exists and active and also user have internet access.
        return (networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected)
    }

    private fun downloadFile(url: String, mimeType: String? = null) {


//Create a DownloadManager.Request with all the information necessary to start the download
        val filename = URLUtil.guessFileName(url, null, mimeType)

        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request: DownloadManager.Request = DownloadManager.Request(uri)
            .setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
            )
            .setTitle(filename)
            .setDescription(filename)
            .setVisibleInDownloadsUi(true)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.allowScanningByMediaScanner()

        // Registered before enqueue so the completion broadcast cannot arrive before a receiver is
        // listening. The receiver unregisters itself on completion, so a later download registers
        // it again; onDestroy unregisters it if it is still waiting.
        if (!receiverRegistered) {
            registerReceiver(
                receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
            receiverRegistered = true
        }
        // The returned id is what the receiver compares each completion broadcast against.
        downloadReference = downloadManager.enqueue(request)

    }

    /**
     * The button only closes the dialog; the connection is not checked again.
     */
    private fun showAlert(context: Context) {
        AlertDialog.Builder(context).setMessage("Please check your internet and restart your app.")
            .setTitle("Internet Error")
            .setNeutralButton("Dismiss") { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .create()
            .show()
    }


}

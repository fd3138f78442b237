/*
 * Shows a list of credit entries read from the Firebase Realtime Database node named by the
 * launching intent's "view" extra, with a banner ad below. onCreate registers the activity on the
 * default EventBus, builds the empty list and its adapter in initView, and only then attaches the
 * database listener, whose callback writes into that list and notifies the adapter. Each data
 * change refills the shared creditsList and toggles the progress bar and the empty-state text. An
 * EventBusCredits event posted on the bus opens its modelList in an in-app web view, and onDestroy
 * unregisters from the bus and detaches the listener.
 */
package com.dortelor.mehndiapp.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.adapter.RecyclerAdapterCredits
import com.dortelor.mehndiapp.eventBus.EventBusCredits
import com.dortelor.mehndiapp.model.Credits
import com.thefinestartist.finestwebview.FinestWebView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreditsScreen : AppCompatActivity() {

    private var database: FirebaseDatabase? = null
    private var databaseReference: DatabaseReference? = null
    /**
     * Kept so that onDestroy can detach the same listener that getFireBaseData attached.
     */
    private var valueEventListener: ValueEventListener? = null
    /**
     * Shared with the adapter, which is built on this list while onDataChange changes it in place,
     * so it must exist before initView runs and is never replaced.
     */
    lateinit var creditsList: ArrayList<Credits>
    lateinit var adapter: RecyclerAdapterCredits
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credits_screen)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        creditsList = arrayListOf()
        // initView must run before getFireBaseData because the listener callback uses the lateinit
        // adapter.
        initView()
        getFireBaseData()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Detaching stops later onDataChange calls from reaching the views of this destroyed
        // activity.
        valueEventListener?.let { databaseReference?.removeEventListener(it) }
    }

    /**
     * Runs on the main thread because it builds and shows UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusCredits(eventBusCredits: EventBusCredits) {
        FinestWebView.Builder(this).webViewLoadsImagesAutomatically(true)
                .webViewJavaScriptEnabled(true)
                .webViewUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.65 Safari/537.36")
                .show(eventBusCredits.modelList)
    }
    /**
     * Any options item, including the up arrow enabled in onCreate, just closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    private fun getFireBaseData()
    {  findViewById<ProgressBar>(R.id.progress).visibility=View.VISIBLE

        database=FirebaseDatabase.getInstance()
        // The extra picks both the database child and the title: "VideoCredits" gives "Video
        // Credits", and any other value gives "Designs Credit".
        var keyName= intent.getStringExtra("view")

        supportActionBar!!.title =if(keyName=="VideoCredits") "Video Credits" else "Designs Credit"

        databaseReference=database?.reference?.child(keyName!!)

        // This listener stays attached until onDestroy. It runs once with the current data and
        // again on each change, listing every child anew each time.
        valueEventListener = databaseReference?.addValueEventListener(object :ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Clearing first keeps one row per child, so a second delivery of 3 children shows
                // 3 rows, not 6.
                creditsList.clear()
                adapter.notifyDataSetChanged()
                for (snapshot in dataSnapshot.children){
                    var credits= snapshot.getValue(Credits::class.java)!!
                    creditsList.add(credits)
                    adapter.notifyDataSetChanged()

                }
                // With 0 children the empty-state text is shown, and with 1 or more it is hidden.
                findViewById<ProgressBar>(R.id.progress).visibility=View.GONE
                if (creditsList.size>0)
                {
                    findViewById<TextView>(R.id.tv_noData).visibility=View.GONE

                }
                else
                    findViewById<TextView>(R.id.tv_noData).visibility=View.VISIBLE


            }

            // A cancelled read leaves the list as it was but still shows the empty-state text.
            override fun onCancelled(databaseError: DatabaseError) {
                findViewById<ProgressBar>(R.id.progress).visibility=View.GONE
                findViewById<TextView>(R.id.tv_noData).visibility=View.VISIBLE
            }

        })
    }

    private fun initView() {
        findViewById<AdView>(R.id.adViewlower).loadAd(adMobBannerAd())
        with(findViewById<RecyclerView>(R.id.rv_videos)) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The activity's adapter field is set first and then given to the RecyclerView; inside
            // with, a bare adapter means the RecyclerView's property.
            this@CreditsScreen.adapter = RecyclerAdapterCredits(creditsList,this@CreditsScreen)
            adapter = this@CreditsScreen.adapter
        }
    }
    /**
     * Builds the banner request with two device IDs marked as test devices.
     */
    private fun adMobBannerAd():AdRequest{
        return AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("android_id").build()
    }
}

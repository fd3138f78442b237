/*
 * Shows a splash layout for three seconds while it sets up the ads SDK and signs in anonymously to
 * Firebase. Once sign-in completes, it may subscribe to the "show_ads" database value and store
 * that value in DownloadsModel.showAds. When the timer fires, it opens HomeActivity and, if the
 * flag reads exactly "true" at that moment, it also launches InterstitialAds on top before
 * finishing. The flag is read only when the timer fires, so a database answer that arrives later
 * does not affect this launch.
 */
package com.dortelor.mehndiapp.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.download.DownloadsModel

class SplashScreen : AppCompatActivity() {

    private var mAuth: FirebaseAuth? = null

    lateinit var runnable: Runnable
    lateinit var handler: Handler
    private var database: FirebaseDatabase? = null
    private var databaseReference: DatabaseReference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The ads SDK is set up with the app id from resources before any ad screen can be
        // started.
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        handler = Handler()
        // Both activities start from the splash, so InterstitialAds lands above HomeActivity, and
        // finish removes the splash from the back stack.
        runnable = Runnable {
            startActivity(Intent(this, HomeActivity::class.java))

            // With ignoreCase false this is an exact match, and a null flag compares as not equal,
            // so no interstitial is shown.
            if (DownloadsModel.showAds.equals("true", false)) {
                startActivity(Intent(this, InterstitialAds::class.java))
            }

            finish()
        }

        firbaseSetup()

        handler.postDelayed(runnable, 3000)
    }

    private fun firbaseSetup() {
        mAuth = FirebaseAuth.getInstance()

        // The listener runs on both success and failure of sign-in, so the database read is tried
        // either way.
        mAuth!!
            .signInAnonymously()
            .addOnCompleteListener(this) { task -> getFireBaseData() }
    }

    private fun getFireBaseData() {
        // Only fetch the ads flag from the database while ads are not enabled yet
        if (DownloadsModel.showAds.equals("false", false) ||
            "" == DownloadsModel.showAds ||
            DownloadsModel.showAds == null
        ) {
            database = FirebaseDatabase.getInstance()
            databaseReference = database?.reference?.child("show_ads")
            // addValueEventListener keeps listening after the first result, so each later change
            // to show_ads overwrites DownloadsModel.showAds, and a missing node stores null.
            databaseReference?.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    DownloadsModel.showAds = dataSnapshot.getValue(String::class.java)
                }

                override fun onCancelled(error: DatabaseError) {

                }
            })
        }
    }

    /**
     * Removing the callback keeps the timer from starting screens once the splash has been
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }
}

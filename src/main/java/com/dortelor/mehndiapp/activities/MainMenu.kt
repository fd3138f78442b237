/*
 * Shows the main menu screen, with a bottom banner ad and two cards that open ListOfVideos and
 * HomeActivity. The up arrow and the back button both lead to the same dialog. In that dialog,
 * Exit signs out the Firebase user and leaves the screen, and Rate opens the Play Store listing.
 * The FirebaseAuth instance is fetched in onCreate and then used by the dialog and by onDestroy.
 */
package com.dortelor.mehndiapp.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.auth.FirebaseAuth
import com.dortelor.mehndiapp.R

class MainMenu : AppCompatActivity() {

    private var mAuth: FirebaseAuth? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Main Menu"

        mAuth = FirebaseAuth.getInstance()

        initView()
        setListeners()
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, opens the exit/rate dialog
     * instead of navigating, and returning true marks the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        showDialog()
        return true
    }

    private fun initView() {
        val adviewbottom: AdView = findViewById(R.id.adViewlower2)
        adviewbottom.loadAd(adMobBannerAd())
    }

    private fun setListeners() {
        findViewById<CardView>(R.id.video_designs).setOnClickListener {
            startActivity(Intent(this, ListOfVideos::class.java))
        }
        findViewById<CardView>(R.id.mehndi_designs_click).setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    /**
     * Each registered test device id makes that device receive test ads for this banner request.
     */
    private fun adMobBannerAd(): AdRequest {
        return AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("android_id")
            .build()
    }

    /**
     * A back press does not close the screen; leaving happens only through the dialog's Exit
     * button.
     */
    override fun onBackPressed() {
        showDialog()
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Rate Us")
        builder.setMessage("Please rate us for improvements.")
        // Exit calls the superclass back handler, which is what finishes the activity; calling
        // this class's own onBackPressed here would only reopen the dialog.
        builder.setPositiveButton("Exit") { dialog, which ->
            dialog.dismiss()
            mAuth!!.signOut()
            super.onBackPressed()
        }
        builder.setNegativeButton("Rate") { dialog, which ->
            dialog.dismiss()
            rateClicked()
        }
        builder.show()
    }

    private fun rateClicked() {
        // The store link is built from the running package name.
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // If no app can handle the view intent, the exception is dropped, and since the dialog is
        // already dismissed the user stays on the menu.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {

        }

    }

    /**
     * Sign-out runs whenever the activity is destroyed, even after Exit has already signed out.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAuth!!.signOut()
    }
}

/*
 * Runs the app once from its launcher intent and prints what happens, without checking anything.
 * It builds the splash, advances the clock three seconds, opens the first activity the splash
 * started, and prints Home's title, row count and first four designs. It makes no assertions, so
 * it fails only on an exception, for example when there is no launch intent or the splash started
 * nothing.
 */
package com.dortelor.mehndiapp

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dortelor.mehndiapp.fragments.HomeFragment
import com.google.firebase.database.FirebaseDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The README's start command: starts the app as its host does, the launcher activity of the
 * manifest, runs it past the splash delay, opens the activities it started and prints what Home
 * shows. The database replacement reads stubs/database.json unless -Dfirebase.database.file
 * names another file.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // A database file given on the command line is kept; otherwise the bundled stubs file is
        // used.
        if (System.getProperty(FirebaseDatabase.FILE_PROPERTY) == null) {
            System.setProperty(FirebaseDatabase.FILE_PROPERTY, "stubs/database.json")
        }
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        println("Started ${splash.javaClass.simpleName}; waiting out the splash delay")
        // Three seconds of main looper time lets the splash's delayed start run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // The shadow yields the newest intent first, so the list is reversed to oldest first.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList().reversed()
        println("Splash finished: ${splash.isFinishing}; it opened ${started.map { it.component!!.shortClassName }}")
        val home = open(started.first()) as AppCompatActivity
        ShadowLooper.idleMainLooper()
        // Expects Home's navigation host to show a HomeFragment first; the cast fails otherwise.
        val designs = (home.supportFragmentManager.findFragmentById(R.id.myNavHostFragment)!!.childFragmentManager
            .primaryNavigationFragment as HomeFragment).desingsList
        println("${home.javaClass.simpleName}: \"${home.supportActionBar?.title}\"")
        println("${home.findViewById<RecyclerView>(R.id.rv_home).adapter?.itemCount} designs listed, the first ones:")
        designs.take(4).forEach { println("  $it") }
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }
}

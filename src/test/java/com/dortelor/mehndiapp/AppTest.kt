package com.dortelor.mehndiapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dortelor.mehndiapp.activities.HomeActivity
import com.dortelor.mehndiapp.download.DownloadsModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.FirebaseDatabase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Runs the app's activities as the host starts them (an intent to the class the manifest
 * declares), and destroys them after each test so that their EventBus subscriptions end with
 * them, as they do in the app.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = ArrayList<ActivityController<out Activity>>()
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearState() {
        DownloadsModel.favourites = null
        DownloadsModel.dowloadsString = null
        DownloadsModel.showAds = null
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY)
    }

    @After
    fun destroyActivities() {
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /** Writes the database replacement's JSON file. */
    protected fun database(json: String) {
        val file = File.createTempFile("database", ".json")
        file.deleteOnExit()
        file.writeText(json)
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.path)
    }

    protected fun <T : Activity> open(activity: Class<T>, intent: Intent = Intent()): T {
        val controller = Robolectric.buildActivity(activity, Intent(intent).setClass(app, activity))
        controllers.add(controller)
        return controller.setup().get().also { idle() }
    }

    /** Opens the activity that [intent] names, as the host does for startActivity. */
    protected fun follow(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    protected fun started(activity: Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()

    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    protected fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar?.title

    /** The fragment that HomeActivity's navigation host shows. */
    protected fun shown(home: HomeActivity): Fragment = home.supportFragmentManager
        .findFragmentById(R.id.myNavHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Opens a destination the way the user does: a drawer item or a bottom bar item. */
    protected fun drawer(home: HomeActivity, item: Int) {
        home.findViewById<DrawerLayout>(R.id.drawerlayout).openDrawer(GravityCompat.START)
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    protected fun bottomBar(home: HomeActivity, item: Int) {
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = item
        idle()
    }

    /** The rows that the list shows, laid out. */
    protected fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Taps a row's view. */
    protected fun tap(list: RecyclerView, row: Int, view: Int) {
        rows(list)[row].findViewById<View>(view).performClick()
        idle()
    }

    /** Whether a star shows filled: the filled star's centre is painted, the empty one's is not. */
    protected fun filled(star: ImageView): Boolean {
        val bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)
        star.drawable.setBounds(0, 0, 24, 24)
        star.drawable.draw(Canvas(bitmap))
        return bitmap.getPixel(12, 13) != 0
    }
}

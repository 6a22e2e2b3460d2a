package unnamed

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.FullyDrawnReporter
import androidx.car.app.Screen
import androidx.car.app.model.MessageTemplate
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ComputableLiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.altevo.navigator.map.MapActivity
import com.altevo.navigator.map.MapFragmentsManager
import com.altevo.navigator.utils.HorizontalCarouselRecyclerView
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** DispatchRunnable's library kinds, each on a real library object. */
@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    @Test
    fun carScreenPops() {
        val car = TestCarContext.createCarContext(ApplicationProvider.getApplicationContext())
        val screens = car.getCarService(TestScreenManager::class.java)
        car.lifecycleOwner.registry.currentState = Lifecycle.State.RESUMED
        // Two screens with a fixed message template are pushed. Kind 4 must remove only the top
        // one, pushed[1], so exactly one pop is expected.
        val pushed = List(2) { object : Screen(car) { override fun onGetTemplate() = MessageTemplate.Builder("x").build() } }
        pushed.forEach { screens.push(it) }
        DispatchRunnable(car, 4).run()
        assertEquals(listOf(pushed[1]), screens.screensRemoved)
    }

    @Test
    fun fragmentKinds() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(Fragment(), "pending").commit()
        // No idle runs between the commit and this check, so the pending fragment is found only if
        // kind 20 on MapFragmentsManager executes pending transactions.
        DispatchRunnable(MapFragmentsManager(activity), 20).run()
        assertNotNull(fm.findFragmentByTag("pending"))

        var changed = false
        fm.addOnBackStackChangedListener { changed = true }
        DispatchRunnable(fm, 13).run()
        // Kind 13 on the fragment manager must cause a back stack change.
        assertTrue(changed)

        val views = arrayListOf(View(activity), View(activity))
        DispatchRunnable(views, 11).run()
        // Kind 11 on a list must hide every view as INVISIBLE, not GONE.
        assertTrue(views.all { it.visibility == View.INVISIBLE })
    }

    @Test
    fun lifecycleAndCoroutineKinds() {
        // The executor {} discards every task it is given, so 42 can come only from kind 8. Idling
        // the looper delivers the value that is posted to liveData.
        val data = object : ComputableLiveData<Int>({}) { override fun compute() = 42 }
        DispatchRunnable(data, 8).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(42, data.liveData.value)

        var drawn = false
        // The executor runs each task inline and the callback sets drawn, so both checks hold as
        // soon as kind 14 returns.
        val reporter = FullyDrawnReporter({ it.run() }) { drawn = true }
        DispatchRunnable(reporter, 14).run()
        assertTrue(drawn && reporter.isFullyDrawnReported)

        val job = Job()
        DispatchRunnable(job, 17).run()
        assertTrue(job.isCancelled)

        val events = mutableListOf<Lifecycle.Event>()
        val owner = ProcessLifecycleOwner.get()
        // addObserver replays events up to the current state, so only the last recorded event is
        // checked; after kind 27 it must be ON_STOP.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, e -> events += e })
        DispatchRunnable(owner, 27).run()
        assertEquals(Lifecycle.Event.ON_STOP, events.last())
    }

    @Test
    fun carouselPeaksAtItsOwnCentre() {
        val c = ApplicationProvider.getApplicationContext<android.content.Context>()
        val recycler = HorizontalCarouselRecyclerView(c, null)
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {}
            override fun onCreateViewHolder(p: ViewGroup, t: Int) =
                object : RecyclerView.ViewHolder(View(c).apply { layoutParams = RecyclerView.LayoutParams(200, 100) }) {}
        }
        // Laid out 300 px from its parent's left edge; the one child fills it
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        recycler.measure(exactly(200), exactly(100))
        recycler.layout(300, 0, 500, 100)
        // The child spans 0–200 in the recycler's own coordinates, so its centre, 100, equals the
        // recycler's centre of 100. Zero distance gives the peak scale of 2. Measured against the
        // parent, the recycler's centre would be 400, 300 px away.
        DispatchRunnable(recycler, 16).run()
        assertEquals(2f, recycler.getChildAt(0).scaleX)
    }
}

/*
 * Gathers many small actions behind one Runnable type. run() casts target to the type that kind
 * selects and performs a single action on it. Kinds 0 to 28 each have their own branch. Any other
 * value, negative ones included, falls through to invalidating a RoutePreviewScreen. A target of
 * the wrong type for its kind fails with ClassCastException only when run executes, so whoever
 * creates the runnable must pair each kind with a matching object.
 */
package unnamed

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.activity.FullyDrawnReporter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.car.app.AppManager
import androidx.car.app.CarAppService
import androidx.car.app.CarContext
import androidx.car.app.ScreenManager
import androidx.car.app.navigation.NavigationManager
import androidx.car.app.navigation.NavigationManagerCallback
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.backStackListeners
import androidx.lifecycle.ComputableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.here.sdk.mapview.MapView
import com.altevo.navigator.auto.BuyProVersionMapsScreen
import com.altevo.navigator.auto.DataDownloadScreen
import com.altevo.navigator.auto.FavouriteScreen
import com.altevo.navigator.auto.MainScreen
import com.altevo.navigator.auto.RoutePreviewScreen
import com.altevo.navigator.billing.BillingManager
import com.altevo.navigator.billing.BuyProVersionMapsActivity
import com.altevo.navigator.map.MapActivity
import com.altevo.navigator.map.MapFragment
import com.altevo.navigator.map.MapFragmentsManager
import com.altevo.navigator.map.NearestPOIAlongRouteView
import com.altevo.navigator.map.gles.GLESDestroyRenderer
import com.altevo.navigator.mapmanager.MapManagerActivity
import com.altevo.navigator.preferences.ResetToDefaultActivity
import com.altevo.navigator.search.NearestActivity
import com.altevo.navigator.utils.HorizontalCarouselRecyclerView
import com.altevo.navigator_pro_car.R
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.Job
import java.io.FileDescriptor
import java.io.PrintWriter
import java.io.StringWriter

class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val mgr = target as BillingManager
                // Returns quietly if the billing connection came up in the meantime, or if there
                // is no MapActivity that is still alive to host the dialog.
                if (mgr.connected) return
                val activity = MapActivity.currentActivity
                if (activity == null || activity.isFinishing || activity.isDestroyed) return
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.google_market_failed_to_connect)
                // Because the dialog is not cancelable, it closes only through Wait or Skip. Only
                // the Skip listener receives the manager and the activity.
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.wait, PlainDialogClickListener(1))
                builder.setNegativeButton(R.string.contact_info_skip, BoundDialogClickListener(1, mgr, activity))
                builder.create().show()
            }
            1 -> {
                val activity = target as BuyProVersionMapsActivity
                // progressView may be null, and in that case only updateUi runs.
                activity.progressView?.visibility = View.GONE
                activity.updateUi()
            }
            2 -> {
                (target as BuyProVersionMapsScreen).invalidate()
            }
            // dump gets a new, unattached FileDescriptor and a PrintWriter over a StringWriter
            // that nothing reads, so any text it writes is discarded.
            3 -> {
                (target as CarAppService).dump(FileDescriptor(), PrintWriter(StringWriter()), arrayOf("AUTO_DRIVE"))
            }
            4 -> {
                (target as CarContext).getCarService(ScreenManager::class.java).pop()
            }
            // Assigning the alignment the value it already has re-applies it without changing it.
            5 -> {
                (target as CarouselLayoutManager).let { it.setCarouselAlignment(it.carouselAlignment) }
            }
            6 -> {
                (target as ComponentActivity).invalidateMenu()
            }
            7 -> {
                (target as ComponentDialog).onBackPressed()
            }
            8 -> {
                val liveData = target as ComputableLiveData<*>
                // The library's own refresh: recompute while invalidated, then post the last value
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                liveData.refreshRunnable.run()
            }
            9 -> {
                (target as DataDownloadScreen).carContext.getCarService(AppManager::class.java).invalidate()
            }
            10 -> {
                // The holder is read when run executes, so the lambda stored in element at that
                // moment is invoked. A null element does nothing.
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<() -> Unit>).element?.invoke()
            }
            11 -> {
                // INVISIBLE hides each view but keeps its layout space, unlike GONE.
                @Suppress("UNCHECKED_CAST")
                (target as ArrayList<View>).forEach { it.visibility = View.INVISIBLE }
            }
            12 -> {
                (target as FavouriteScreen).carContext.getCarService(AppManager::class.java).invalidate()
            }
            13 -> {
                val mgr = target as FragmentManager
                // Every registered back stack listener is called in list order, as if the back
                // stack had changed.
                for (i in mgr.backStackListeners.indices) {
                    mgr.backStackListeners[i].onBackStackChanged()
                }
            }
            14 -> {
                val reporter = target as FullyDrawnReporter
                // Removing the last reporter posts the library's own fully-drawn report
                if (!reporter.isFullyDrawnReported) {
                    reporter.addReporter()
                    reporter.removeReporter()
                }
            }
            15 -> {
                GLESDestroyRenderer(MapActivity.currentActivity, target)
            }
            16 -> {
                val recycler = target as HorizontalCarouselRecyclerView
                // Scale, desaturate and tint each child by its distance from the centre
                for (i in 0 until recycler.childCount) {
                    val child = recycler.getChildAt(i)
                    val centerOfView = (child.left + child.right) / 2
                    val centerOfScreen = recycler.width / 2
                    val distanceFromCenter = kotlin.math.abs(centerOfView - centerOfScreen).toDouble()
                    // With a standard deviation of 150, the scale spans 1 to 2. Distance 0 gives
                    // 2.0, distance 150 gives e^-0.5 + 1, about 1.61, and far-off children
                    // approach 1.0.
                    val standardDeviation = 150.0
                    val variance = standardDeviation.pow(2)
                    var scaleValue = ((Math.E).pow(-(distanceFromCenter.pow(2) / (variance * 2))) + 1.0).toFloat()
                    child.scaleX = scaleValue
                    child.scaleY = scaleValue
                    // Half the scale sets the image alpha. At the centre it is 1.0, giving 255; at
                    // distance 150 it is about 0.80, giving 204; far away it tends to 0.5, giving
                    // 127.
                    val scaleValueTransparency = scaleValue / 2f
                    // After subtracting 1, the value runs from 1 at the centre to near 0 far out.
                    // It serves as the saturation, from full colour to grey, and as the fraction
                    // between inactiveColor and activeColor.
                    scaleValue -= 1f
                    val cm = ColorMatrix()
                    cm.setSaturation(scaleValue)
                    recycler.childViewIds.forEach { viewId ->
                        val view = child.findViewById<View>(viewId)
                        // The exact class is compared, so subclasses of AppCompatImageView or
                        // AppCompatTextView get no styling.
                        if (AppCompatImageView::class.java == view::class.java) {
                            (view as AppCompatImageView).colorFilter = ColorMatrixColorFilter(cm)
                            view.imageAlpha = (255f * scaleValueTransparency).toInt()
                        } else if (AppCompatTextView::class.java == view::class.java) {
                            val color = ArgbEvaluator().evaluate(scaleValue, recycler.inactiveColor, recycler.activeColor) as Int
                            (view as TextView).setTextColor(color)
                        }
                    }
                }
            }
            // A null target is allowed and does nothing. cancel(null) cancels the job without a
            // specific cause.
            17 -> {
                (target as Job?)?.cancel(null)
            }
            18 -> {
                (target as MainScreen).invalidate()
            }
            19 -> {
                val fragment = target as MapFragment
                // The lon and lat extras are put as Int zeros.
                val intent = Intent(fragment.activity, NearestActivity::class.java)
                intent.putExtra(fragment.getString(R.string.extra_find_where), 4)
                intent.putExtra(fragment.getString(R.string.extra_lon), 0)
                intent.putExtra(fragment.getString(R.string.extra_lat), 0)
                intent.putExtra(fragment.getString(R.string.extra_results_raw_data), true)
                // startActivityForResult is called on the activity, so the result with request
                // code 4 goes to the activity rather than the fragment. The !! throws if the
                // fragment is detached.
                fragment.activity!!.startActivityForResult(intent, 4)
            }
            20 -> {
                val mgr = target as MapFragmentsManager
                // If the activity or its fragment manager is null, nothing happens. An
                // IllegalStateException from flushing pending transactions is printed and
                // swallowed, so run still returns normally.
                try {
                    mgr.activity?.supportFragmentManager?.executePendingTransactions()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            21 -> {
                val mapsActivity = target as MapManagerActivity
                mapsActivity.statusText.setText(R.string.checking_purchases)
                mapsActivity.actionButton.setText(android.R.string.cancel)
            }
            22 -> {
                MapView.b(target as MapView)
            }
            23 -> {
                (target as MaterialButton).invalidate()
            }
            24 -> {
                (target as NavigationManagerCallback).onAutoDriveEnabled()
            }
            25 -> {
                @Suppress("RestrictedApi")
                (target as NavigationManager).onStopNavigation()
            }
            26 -> {
                (target as NearestPOIAlongRouteView).visibility = View.GONE
            }
            27 -> {
                val owner = target as ProcessLifecycleOwner
                // Pause is dispatched before stop, the order in which an owner moves from resumed
                // to stopped.
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                owner.dispatchPauseIfNeeded()
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                owner.dispatchStopIfNeeded()
            }
            28 -> {
                val activity = target as ResetToDefaultActivity
                // setResult comes before finish so that the caller receives RESULT_OK with
                // extra_reset_to_default set to true.
                val result = Intent()
                result.putExtra(activity.getString(R.string.extra_reset_to_default), true)
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
                Thread(IndexedRunnable(11)).start()
            }
            else -> {
                (target as RoutePreviewScreen).invalidate()
            }
        }
    }
}

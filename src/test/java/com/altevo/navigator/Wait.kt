/*
 * Polling helper for work that ends on other threads.
 */
package com.altevo.navigator

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for up to five seconds; fails if it never does. */
fun waitUntil(done: () -> Boolean) {
    // Sleeping lets other threads progress, and idle runs what they posted.
    for (i in 0..500) if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    assertTrue(done())
}

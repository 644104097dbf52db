package com.mellatix.displaypolposhtml.database

import android.os.Looper
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import org.robolectric.Shadows.shadowOf

/** Each Robolectric test has its own app and files: forget the database singletons between tests. */
fun resetDatabaseSingletons() {
    AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        .let { f -> (f.get(null) as AppDatabase?)?.close(); f.set(null, null) }
    for (c in listOf(StatisticRepository::class.java, SchedulerRepository::class.java, ContentRepository::class.java))
        c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper (where Dispatchers.Main callbacks land) until [done] holds, or fails after 10 s. */
fun awaitMain(what: String, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

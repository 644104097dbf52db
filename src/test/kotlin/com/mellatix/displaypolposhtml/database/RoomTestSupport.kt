package com.mellatix.displaypolposhtml.database

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mellatix.displaypolposhtml.network.NativeConfig
import com.mellatix.displaypolposhtml.network.RemoteConfigManager
import com.mellatix.displaypolposhtml.network.RequestInterface
import com.mellatix.displaypolposhtml.network.RetrofitClient
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import sun.misc.Unsafe

/** Each Robolectric test has its own app and files: forget the database singletons between tests. */
fun resetDatabaseSingletons() {
    AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        .let { f -> (f.get(null) as AppDatabase?)?.close(); f.set(null, null) }
    for (c in listOf(StatisticRepository::class.java, SchedulerRepository::class.java, ContentRepository::class.java))
        c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/**
 * Forget the pairing singletons too, so that the remoteconfig.* and nativeconfig.base_url settings of this test are
 * read: Remote Config is fetched once at init, and RetrofitClient's service is built once (a final field, so its
 * pairing service is rebuilt for NativeConfig's base URL now and put in place).
 */
fun resetPairingSingletons() {
    RemoteConfigManager::class.java.getDeclaredField("initialised").apply { isAccessible = true }.setBoolean(null, false)
    for (c in listOf(FirebaseRemoteConfig::class.java to "instance", FirebaseApp::class.java to "defaultApp"))
        c.first.getDeclaredField(c.second).apply { isAccessible = true }.set(null, null)
    val retrofit = RetrofitClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.get(null) as Retrofit
    val service = RetrofitClient::class.java.getDeclaredField("apiService")
    val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    unsafe.putObject(unsafe.staticFieldBase(service), unsafe.staticFieldOffset(service),
        retrofit.newBuilder().baseUrl(NativeConfig.nativeBaseUrl()).build().create(RequestInterface::class.java))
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

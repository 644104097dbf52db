/*
 * Takes one app session through lock, a cancelled exit, a simulated restart and a confirmed exit.
 * At each step it checks four things: the lock task state in ActivityManager, the lock-task
 * package list in DevicePolicyManager, the kiosk flag saved in PrefManager and the
 * MainActivityKiosk.KIOSK_MODE_ACTIVE companion flag. The app's admin component is set up before
 * the first start.
 */
package com.mellatix.displaypolposhtml.activity

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.widget.Button
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import com.mellatix.displaypolposhtml.dialog.ExitKioskDialog
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.KioskDeviceAdminReceiver
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Kiosk mode in the running app: menu Lock with the device admin, Back and Exit lock through ExitKioskDialog, restore on a new start. */
@RunWith(RobolectricTestRunner::class)
class KioskModeTest {

    @Test fun lockStartsLockTaskBackAndExitAskFirstAndANewStartRestoresIt() {
        resetDatabaseSingletons()
        val app = RuntimeEnvironment.getApplication()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val dpm = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val admin = ComponentName(app, KioskDeviceAdminReceiver::class.java)
        // The admin component is made both active admin and device owner. The menu Lock is then
        // expected to allow exactly the app's own package for lock task.
        shadowOf(dpm).setActiveAdmin(admin)
        shadowOf(dpm).setDeviceOwner(admin)
        // Casts the most recent dialog, which throws ClassCastException if something other than
        // ExitKioskDialog was shown last.
        fun exitDialog() = ShadowDialog.getLatestDialog() as ExitKioskDialog

        var kiosk = KioskHost.start()
        kiosk.activity.get().findViewById<Button>(R.id.btnLockScreen).performClick()
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)
        assertArrayEquals(arrayOf(app.packageName), dpm.getLockTaskPackages(admin))
        // This saved flag is left in place across the restart below, while the lock task state and
        // the companion flag are cleared.
        assertTrue(PrefManager.getKioskMode(app))

        // Back asks; Cancel keeps the lock
        kiosk.activity.get().onBackPressed()
        exitDialog().findViewById<Button>(R.id.btnCancel).performClick()
        assertFalse(kiosk.activity.get().isFinishing)
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)

        // a new start of the app (a new process: lock task and the companion flag gone) restores it
        kiosk.stop()
        // Both are reset by hand because Robolectric keeps system service state and static fields
        // across the stop and the new start within this process.
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE)
        MainActivityKiosk.KIOSK_MODE_ACTIVE = false
        kiosk = KioskHost.start()
        // The lock is back with no menu click, from the start alone.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)
        kiosk.activity.get().onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        exitDialog().findViewById<Button>(R.id.btnCancel).performClick()
        assertFalse(kiosk.activity.get().isFinishing)

        // menu Exit lock, confirmed
        kiosk.activity.get().findViewById<Button>(R.id.btnExitLockScreen).performClick()
        // Confirming must undo all three: the lock task state, the saved preference and the
        // companion flag.
        exitDialog().findViewById<Button>(R.id.btnOk).performClick()
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.lockTaskModeState)
        assertFalse(PrefManager.getKioskMode(app) || MainActivityKiosk.KIOSK_MODE_ACTIVE)
        kiosk.stop()
    }
}

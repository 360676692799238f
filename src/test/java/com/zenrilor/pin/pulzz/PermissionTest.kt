/*
 * Checks that the home start button waits for all-files access. With the app op reset, a click
 * sends the user to the system settings screen. A mode opens only if the permission is granted
 * when the user returns.
 */
package com.zenrilor.pin.pulzz

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.provider.Settings
import android.widget.ImageView
import com.zenrilor.pin.pulzz.activity.MainActivity
import gif.zhi.zuo.activty.SplicingTemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    @Test
    fun startButtonAsksForAllFilesAccessAndStartsTheModeOnlyOnceItIsOn() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric switches all-files access on by default; here the app starts without it.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val start = main.findViewById<ImageView>(R.id.tpbj)

        start.performClick()
        val refused = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, refused.action)
        shadowOf(main).receiveResult(refused, Activity.RESULT_CANCELED, Intent())
        // Returning without the permission starts nothing, so the start button has to be clicked
        // again.
        assertNull(shadowOf(main).nextStartedActivity)

        start.performClick()
        val settings = shadowOf(main).nextStartedActivity
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // The result code is CANCELED even here, so the screen has to check the permission itself
        // rather than the code; it then opens tab 0's mode.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, Intent())
        assertEquals(SplicingTemplateActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}

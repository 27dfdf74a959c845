package com.garbeto.settingswidget

import androidx.appcompat.app.AppCompatActivity
import com.garbeto.settingswidget.TestSupport.app
import com.garbeto.settingswidget.TestSupport.composeTexts
import com.garbeto.settingswidget.TestSupport.idle
import com.garbeto.settingswidget.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherOpensHome() {
        assertTrue(app is SettingsApplication)
        val activity: AppCompatActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        println("TITLE " + activity.supportActionBar?.title)
        println("TEXTS " + composeTexts(activity.window.decorView))
    }
}

/*
 * Application class that passes its base context through LocaleContextWrapper.wrap before
 * attaching it, and calls wrap again on itself after every configuration change.
 */
package com.prirovex.milyoncu.view

import android.content.Context
import android.content.res.Configuration

import androidx.multidex.MultiDexApplication

import app.util.LocaleContextWrapper

class MilyoncuApplication : MultiDexApplication() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The value returned by wrap is not used here, so anything this call achieves comes from
        // the wrapper's own side effects.
        LocaleContextWrapper.wrap(this)
    }

    companion object {
        private val codeFirst = 101
        private val codeSecond = 102
    }
}

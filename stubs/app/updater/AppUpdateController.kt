// Stand-in for the maker's in-app updater library: the library asks its update service whether a
// newer version is out and offers it. This stand-in uses no network, so there is no service to
// ask; start() only records the check with the installed version.
package app.updater

import android.app.Activity
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import java.lang.ref.WeakReference

class AppUpdateController {
    private var activity: WeakReference<Activity>? = null
    private var servicePath = ""
    private var started = false

    fun setup(activity: Activity, servicePath: String) {
        this.activity = WeakReference(activity)
        this.servicePath = servicePath
        started = false
    }

    /** Runs the check once per setup. */
    fun start() {
        if (started) return
        val act = activity?.get() ?: return
        started = true
        val installed = PackageInfoCompat.getLongVersionCode(act.packageManager.getPackageInfo(act.packageName, 0))
        Log.i("AppUpdateController", "Update check for version $installed: no update service reachable at '$servicePath', nothing offered")
    }
}

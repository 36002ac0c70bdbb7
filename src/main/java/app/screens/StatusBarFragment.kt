package app.screens

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

/**
 * Base for screens that tint the status bar with colorRes, which defaults to transparent.
 */
abstract class StatusBarFragment(private val colorRes: Int = android.R.color.transparent) : Fragment()  {
    val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Applied only on API 27 and newer; older devices keep the current colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, colorRes, null)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Looks the view up in this fragment's view once; later calls are answered from viewCache until
     * the view is destroyed. Null when there is no view or no such id in it.
     */
    fun findViewCached(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed view, so the cache is emptied with it.
        clearViewCache()
    }

}

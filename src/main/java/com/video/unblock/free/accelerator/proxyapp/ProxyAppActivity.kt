/*
 * Shows the installed apps so the user can choose which ones go through the per-app proxy, with a
 * search box that narrows the list by name. onCreate checks that the three required child views
 * exist before binding the layout. It then starts loading apps on an io thread and merges in the
 * saved selection plus the default packages through AppSelectionMapper. Results are delivered on
 * the main thread to CallbackAdapter. filterApps rebuilds the list shown from appList each time it
 * is called.
 */
package com.video.unblock.free.accelerator.proxyapp

import actions.AppSelectionMapper
import actions.SearchEditorActionListener
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.video.unblock.free.accelerator.databinding.ActionbarLayoutBinding
import applist.AppListAdapter
import applist.SearchTextWatcher
import com.v2ray.ang.dto.AppInfo
import com.video.unblock.free.accelerator.BaseFragmentActivity
import com.video.unblock.free.accelerator.R
import databinding.ActivityProxyAppBinding
import helpers.AppRepository
import app.helpers.ResourceUtil
import navigation.BackClickListener
import app.backend.CallbackAdapter
import prefs.Prefs
import rx.android.schedulers.AndroidSchedulers
import app.viewutil.ViewFinder
import rx.schedulers.Schedulers
import java.util.LinkedHashSet

class ProxyAppActivity : BaseFragmentActivity() {

    /**
     * Assigned only once all three required views are found, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityProxyAppBinding

    /**
     * Replaced by a fresh instance on every filterApps call.
     */
    @JvmField
    var adapter: AppListAdapter? = null

    /**
     * The full, unfiltered list that filterApps reads from; while it is null, filtering shows an
     * empty list.
     */
    @JvmField
    var appList: List<AppInfo>? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = layoutInflater.inflate(R.layout.activity_proxy_app, null, false)
        // Bind the required child views; the first one missing is reported by its resource name
        var missingId = R.id.actionbar_layout
        val actionbarView = ViewFinder.findById(view, R.id.actionbar_layout)
        if (actionbarView != null) {
            val actionbar = ActionbarLayoutBinding.bind(actionbarView)
            // missingId is advanced before each lookup, so the exception at the end names the
            // first view that was not found.
            missingId = R.id.et_search
            val etSearch = ViewFinder.findById(view, R.id.et_search) as EditText?
            if (etSearch != null) {
                missingId = R.id.recycler_view
                val recyclerView = ViewFinder.findById(view, R.id.recycler_view) as RecyclerView?
                if (recyclerView != null) {
                    binding = ActivityProxyAppBinding.bind(view)
                    setContentView(binding.root)

                    binding.actionbarLayout.titleView.text = ResourceUtil.getString(R.string.model_switch_app_title)
                    binding.actionbarLayout.backButton.setOnClickListener(BackClickListener(this))

                    // Falls back to an empty LinkedHashSet when settings is null or the key has no
                    // saved value.
                    val checkeds: MutableSet<String> =
                        Prefs.settings?.decodeStringSet("pref_per_app_proxy_set") ?: LinkedHashSet()
                    // Default packages are always part of the selection
                    for (defaultPackage in AppRepository.defaultPackages) {
                        checkeds.add(defaultPackage)
                    }
                    // The observeOn switch is needed so that CallbackAdapter runs on the UI thread
                    // and may touch views.
                    AppRepository.loadApps(this, true)
                        .subscribeOn(Schedulers.io())
                        .map(AppSelectionMapper(checkeds, 1))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CallbackAdapter(this))
                    binding.etSearch.addTextChangedListener(SearchTextWatcher(this))
                    binding.etSearch.setOnEditorActionListener(SearchEditorActionListener(this))
                    // Returning here skips the exception below, which is reached only when a
                    // required view is missing.
                    return
                }
            }
        }
        // getResourceName returns the full "package:type/name" form, for example ending in
        // "id/et_search".
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun filterApps(searchText: String) {
        val filteredAppList = mutableListOf<AppInfo>()
        // An empty query copies every app in appList.
        if (TextUtils.isEmpty(searchText)) {
            appList?.forEach {
                filteredAppList.add(it)
            }
        } else {
            appList?.forEach {
                // Only the app name is uppercased, not the query. So "CHR" matches "Chrome" but
                // "chr" does not.
                if (it.appName.uppercase().indexOf(searchText) >= 0) {
                    filteredAppList.add(it)
                }
            }
        }
        // A new adapter is built instead of updating the old one, so the RecyclerView always shows
        // exactly filteredAppList.
        adapter = AppListAdapter(filteredAppList, this)
        binding.recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    companion object {
        const val DEFAULT_MODE = Context.MODE_PRIVATE

        const val ID = 0
    }
}

package app.ui.actions

import applist.AppListAdapter
import com.v2ray.ang.dto.AppInfo
import com.v2ray.ang.ui.PerAppProxyActivity

/** PerAppProxyActivity's rows: the app list with the given selection, stored on each toggle. */
class PerAppAdapter(activity: PerAppProxyActivity, apps: List<AppInfo>, selected: MutableSet<String>) :
    AppListAdapter(apps, activity, selected)

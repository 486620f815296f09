/*
 * Marks each app as selected or not and returns a new sorted list, so the chosen apps lead the
 * picker.
 */
package actions

import com.v2ray.ang.dto.AppInfo
import rx.functions.Func1

/**
 * Marks the apps whose package is in selected (isSelected = 1, others 0) and sorts them first,
 * each group by name. kind only tells the callers apart: every kind maps alike.
 */
class AppSelectionMapper(@JvmField val selected: Set<String>, @JvmField val kind: Int) :
    Func1<List<AppInfo>, List<AppInfo>> {

    override fun call(apps: List<AppInfo>): List<AppInfo> {
        for (app in apps) {
            // This changes the AppInfo objects themselves, so every holder of them sees the new
            // flags.
            app.isSelected = if (selected.contains(app.packageName)) 1 else 0
        }
        // Flag 1 sorts before 0 and names ascend within each group, e.g. a selected "Zed" comes
        // before an unselected "Abc".
        return apps.sortedWith(compareByDescending<AppInfo> { it.isSelected }.thenBy { it.appName })
    }
}

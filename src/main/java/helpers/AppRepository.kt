/*
 * Gives a fixed package list and an Observable over InstalledAppsLoader. Every subscription runs
 * the loader anew, because Observable.create calls its OnSubscribe once per subscriber.
 */
package helpers

import android.content.Context
import app.helpers.InstalledAppsLoader
import com.v2ray.ang.dto.AppInfo
import rx.Observable

object AppRepository {

    /** Video apps that are always part of the per-app proxy selection. */
    @JvmField
    val defaultPackages: List<String> = listOf("com.google.android.youtube")

    /** Emits one list of the launchable apps, without this app (and without system apps when skipSystem). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun loadApps(context: Context, skipSystem: Boolean): Observable<List<AppInfo>> =
        Observable.create(InstalledAppsLoader(context, skipSystem) as Observable.OnSubscribe<List<AppInfo>>)
}

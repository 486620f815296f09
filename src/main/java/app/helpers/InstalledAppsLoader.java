/*
 * Builds, for RxJava, the list of launchable apps on the device. When subscribed, it asks the
 * PackageManager for every activity matching MAIN plus LAUNCHER and turns each into an AppInfo
 * with its label, package name and icon. It emits the whole list as a single onNext. The app's own
 * package is always left out, and system apps are left out only when skipSystem is true.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.v2ray.ang.dto.AppInfo;
import com.video.unblock.free.accelerator.AcceleratorApplication;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.Subscriber;

public final class InstalledAppsLoader implements Observable.OnSubscribe {
    public final Context context;
    public final boolean skipSystem;

    public InstalledAppsLoader(Context context, boolean skipSystem) {
        this.context = context;
        this.skipSystem = skipSystem;
    }

    /**
     * Called on subscription. The list is built synchronously on the subscribing thread, and this
     * method itself calls only onNext, not onCompleted or onError.
     */
    @Override
    public final void call(Object obj) {
        Context ctx = this.context;
        boolean skipSystemApps = this.skipSystem;
        Subscriber subscriber = (Subscriber) obj;
        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Each launcher activity adds its own entry, so a package with two launcher activities
        // appears twice.
        Iterable resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        ArrayList arrayList = new ArrayList();
        try {
            Iterator iterator = resolveInfoList.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                // Skip system apps when requested, and always skip this app itself
                if ((ctx.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.flags & 1) != 1 || !skipSystemApps) {
                    if (!packageName.equals(AcceleratorApplication.instance.getPackageName())) {
                        CharSequence loadLabel = resolveInfo.activityInfo.applicationInfo.loadLabel(ctx.getPackageManager());
                        arrayList.add(new AppInfo(loadLabel.toString(), packageName, resolveInfo.activityInfo.applicationInfo.loadIcon(ctx.getPackageManager()), false, 0));
                    }
                }
            }
        } catch (Exception e) {
            // An exception, for example a package removed between the query and getPackageInfo,
            // stops the loop, but the entries gathered so far are still emitted.
            ErrorLogger.logger.error(Log.getStackTraceString(e));
        }
        subscriber.onNext(arrayList);
    }
}

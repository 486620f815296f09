/*
 * Lazily opens, on first access, one multi-process encrypted MMKV store with ID "MAIN", keyed by
 * PathProvider; cacheVersion is volatile.
 */
package app.analytics

import app.storage.PathProvider
import com.tencent.mmkv.MMKV

object StorageHolder {

    val mmkv by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE, PathProvider.getCryptKey()) }

    @Volatile
    var cacheVersion = 0

}

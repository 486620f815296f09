/*
 * Every store field and getter here reads the same lazy value. The first access fetches
 * StorageHolder.mmkv once, and later changes to it are not seen.
 */
package prefs

import app.analytics.StorageHolder
import com.tencent.mmkv.MMKV

/**
 * The app's settings, all in the main store (StorageHolder.mmkv): each store below is that
 * one store.
 */
object Prefs {

    @JvmField
    val mmkvLazy: Lazy<MMKV?> = lazy { StorageHolder.mmkv }

    @JvmField
    val mmkvHolder: Lazy<MMKV?> = mmkvLazy

    @JvmField
    val SERVER_NET_STORE: Lazy<MMKV?> = mmkvLazy

    @JvmField
    val PER_APP_STORE: Lazy<MMKV?> = mmkvLazy

    @JvmStatic
    val mmkv: MMKV?
        get() = mmkvLazy.value

    val settings: MMKV?
        get() = mmkvLazy.value

    /** The log folder of this run (see LoggerSpecter.setFolder), which an upload may skip. */
    fun getFilter(): String = LogDir.getCurrent()

    object LogDir {
        @JvmStatic
        fun getCurrent(): String = mmkv?.decodeString("logger_dir_current", "") ?: ""
    }
}

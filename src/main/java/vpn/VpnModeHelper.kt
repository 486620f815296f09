/*
 * Reports system mode unless the per-app proxy preference is stored as true. A missing store or a
 * missing key both count as system mode.
 */
package vpn

import prefs.Prefs

/** Whether the VPN runs in system mode (every app through it) rather than per-app proxy mode. */
object VpnModeHelper {
    fun isSystemVpn(): Boolean = Prefs.mmkv?.decodeBool("pref_per_app_proxy", false) != true
}

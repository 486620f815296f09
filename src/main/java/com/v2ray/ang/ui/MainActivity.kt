/*
 * Builds its screen in code: a vertical list of four fixed buttons, a fragment added into the same
 * container, then one button per stored server. The server buttons are rebuilt on every resume and
 * after an import. Importing a file goes through chooseFile, then through readPermission below API
 * 33, and both paths end in CallbackTask, which reads importUri and hands the text to importText.
 */
package com.v2ray.ang.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.result.contract.ActivityResultContracts
import app.dispatch.CallbackTask
import app.storage.ServerStore
import app.ui.actions.ActionFragment
import com.v2ray.ang.dto.ServerConfig
import com.video.unblock.free.accelerator.BaseFragmentActivity
import com.video.unblock.free.accelerator.R

/**
 * The VPN servers: import a config from a file, open the subscriptions and the routing
 * settings, and open each stored server's editor.
 */
class MainActivity : BaseFragmentActivity() {

    /** The file chosen for import; app.dispatch.CallbackTask kind 6 reads it once reading is allowed. */
    var importUri: Uri? = null

    /**
     * Result launchers are registered as field initializers because the Activity Result API
     * requires registration before the activity starts.
     */
    private val readPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // CallbackTask kind 6 reads the file once reading is allowed, else tells the user it was refused.
        CallbackTask(this, importUri!!).call(granted)
    }

    private val chooseFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Stored before the permission request, because the permission callback reads
            // importUri with a non-null assertion.
            importUri = uri
            // API 33+ refuses this permission at once; a GetContent uri needs none.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) readPermission.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            else CallbackTask(this, uri).call(true)
        }
    }

    /**
     * Serves both as the fragment's container (R.id.servers) and as the server list.
     */
    private lateinit var servers: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        servers = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        servers.addView(button(R.string.menu_item_import_config_custom_local) { chooseFile.launch("*/*") })
        servers.addView(button(R.string.title_sub_setting) { startActivity(Intent(this, SubSettingActivity::class.java)) })
        servers.addView(button(R.string.title_pref_routing) { startActivity(Intent(this, RoutingSettingsActivity::class.java)) })
        servers.addView(button(R.string.per_app_proxy) { startActivity(Intent(this, PerAppProxyActivity::class.java)) })
        // The id lets the fragment transaction below find this layout as its container.
        servers.id = R.id.servers
        setContentView(ScrollView(this).apply { addView(servers) })
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would duplicate it. commitNow runs the transaction at
        // once.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.servers, ActionFragment()).commitNow()
    }

    /**
     * Reloading on every resume shows changes made in an editor, such as a deleted server.
     */
    override fun onResume() {
        super.onResume()
        showServers()
    }

    fun reload() = showServers()

    private fun showServers() {
        // Keeps the first five children and removes the server buttons of the previous pass; the
        // four buttons from onCreate sit at indices 0 to 3.
        servers.removeViews(5, servers.childCount - 5)
        for (guid in ServerStore.serverGuids()) {
            // A guid whose config does not decode gets no button.
            val config = ServerStore.decodeServerConfig(guid) ?: continue
            val editor = if (config.configType == ServerConfig.CUSTOM) ServerCustomConfigActivity::class.java else ServerActivity::class.java
            servers.addView(Button(this).apply {
                text = config.remarks.ifEmpty { guid }
                // Each button captures its own guid and editor class.
                setOnClickListener { startActivity(Intent(this@MainActivity, editor).putExtra("guid", guid)) }
            })
        }
    }

    /** Stores the text read from the chosen file as a server config; no text, nothing stored. */
    fun importText(text: String?) {
        // Null, empty or whitespace-only text, such as "  ", stores nothing.
        if (text.isNullOrBlank()) return
        ServerStore.importConfig(text)
        showServers()
    }

    private fun button(label: Int, onClick: () -> Unit) = Button(this).apply {
        setText(label)
        setOnClickListener { onClick() }
    }
}

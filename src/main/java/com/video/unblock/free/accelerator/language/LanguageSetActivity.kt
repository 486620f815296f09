/*
 * Keeps the chosen language in two places that must agree: the app_language preference and the
 * language LiveData. choose writes the preference first and then the LiveData, whose observer
 * redraws the selection. onCreate seeds the LiveData from the preference before it starts
 * observing, so the first frame marked is the stored one.
 */
package com.video.unblock.free.accelerator.language

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.backend.CallbackAdapter
import com.video.unblock.free.accelerator.BaseFragmentActivity
import databinding.LanguageBinding
import prefs.Prefs

/**
 * Lets the user choose one of four languages (1 to 4, stored as app_language); the chosen
 * language's frame is shown selected.
 */
class LanguageSetActivity : BaseFragmentActivity() {

    lateinit var binding: LanguageBinding

    /** The chosen language; CallbackAdapter kind 14 observes it and marks its frame. */
    @JvmField
    val language = MutableLiveData<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The frames hold languages 1, 4, 2 and 3, in the order kind 14 maps them.
        val frames = mapOf(binding.first to 1, binding.second to 4, binding.third to 2, binding.fourth to 3)
        for ((frame, value) in frames) {
            frame.setOnClickListener { choose(value) }
        }
        // With no settings store, or no stored value, language 1 is shown.
        language.value = Prefs.settings?.decodeInt("app_language", 1) ?: 1
        language.observe(this, CallbackAdapter(this))
    }

    fun choose(value: Int) {
        // Without a settings store the choice is shown but not kept, so the next start falls back
        // to 1.
        Prefs.settings?.encode("app_language", value)
        language.value = value
    }

    companion object {
        const val ID = 0
    }
}

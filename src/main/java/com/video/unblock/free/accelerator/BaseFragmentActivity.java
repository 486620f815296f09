package com.video.unblock.free.accelerator;

import androidx.fragment.app.FragmentActivity;

/** The base of the app's screens. */
public class BaseFragmentActivity extends FragmentActivity {
}

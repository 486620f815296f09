/*
 * Checks the user agent that HttpRequestConfig builds from the device brand, model, app version
 * and locale. The expected tail shows the brand turned into lower-case pinyin, the four-part
 * version split into "2.4.1 rv:37", and the locale written as en_US.
 */
package com.video.unblock.free.accelerator.net;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestConfigTest {

    @Test
    @Config(qualifiers = "en-rUS")
    public void userAgentCarriesTheBrandInPinyinAndTheFourPartVersion() {
        ShadowBuild.setBrand("小米");
        ShadowBuild.setModel("MI 9");
        HttpRequestConfig config = new HttpRequestConfig();
        config.appVersion.set("2.4.1.37");
        String userAgent = config.getUserAgent();
        assertTrue(userAgent, userAgent.endsWith(" 2.4.1 rv:37 (xiaomi MI 9; Android " + Build.VERSION.RELEASE + "; en_US)"));
    }

    @Test
    public void aJAfterARemovedCharacterStaysInTheModel() {
        ShadowBuild.setModel("Galaxy (J7) Jr");
        HttpRequestConfig config = new HttpRequestConfig();
        config.appVersion.set("1.1.1.20");
        // The parentheses are dropped from the model but the J that follows them is kept, giving
        // "Galaxy J7 Jr".
        assertTrue(config.getUserAgent(), config.getUserAgent().contains(" Galaxy J7 Jr; Android"));
    }
}

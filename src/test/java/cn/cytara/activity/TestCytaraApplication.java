/*
 * Extends CytaraApplication so that SoLoader is in test mode before the inherited startup runs.
 */
package cn.cytara.activity;

import com.facebook.soloader.SoLoader;

/** Robolectric's Application: SoLoader cannot find native libraries under Robolectric. */
public class TestCytaraApplication extends CytaraApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

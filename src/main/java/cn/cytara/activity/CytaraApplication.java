/*
 * Sets up process-wide state once, before any screen starts: Fresco for the drawee views, the
 * screen width in pixels, and the base settings that every screen reads.
 */
package cn.cytara.activity;

import android.app.Application;

import cn.cytara.lib.bean.BaseBean;
import cn.cytara.lib.utils.Contact;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.word.ppt.activity.R;

import java.io.InputStreamReader;

public class CytaraApplication extends Application {
    /** The screen width in pixels. */
    public static int width;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        width = getResources().getDisplayMetrics().widthPixels;
        // Gson parses res/raw/base into BaseBean and Contact keeps it, so getBaseBean is non-null
        // by the time any activity runs.
        Contact.setBaseBean(new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.base)), BaseBean.class));
    }
}

/*
 * Base for the app's Robolectric tests. Before each test it starts a ShopServer and routes the
 * app's HTTP traffic to it through the JVM proxy properties. It also resets the shared Contact
 * state. waitFor drives the main looper while replies arrive, and login goes through the real
 * login screen.
 */
package cn.cytara.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.cytara.lib.utils.Contact;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Runs the app against the stand-in server of stubs/, reached through the HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is read back from the server rather than fixed, because 0 is passed when
        // the server is created.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Contact holds static state that survives between tests; clearing it makes each test
        // start logged out, with no client id and no categories.
        Contact.setUserLoginBean(null);
        Contact.clientId = null;
        Contact.listpptcategorys.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while replies come from the server. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper so that
        // callbacks posted by network threads run on it.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in through the login screen, as a user does. */
    protected void login(String phone) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(com.word.ppt.activity.R.id.etPhone)).setText(phone);
        ((TextView) login.findViewById(com.word.ppt.activity.R.id.etPwd)).setText("123456");
        login.findViewById(com.word.ppt.activity.R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        // The login screen finishes on success. Its started activities are then cleared so that a
        // test's next getNextStartedActivity sees only what the test itself triggered.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}

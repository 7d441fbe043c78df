/*
 * Plays the app as a scripted session and prints what each screen shows; it checks no outcomes. It
 * starts a ShopServer, opens the first screen, then applies the steps of the tap property in
 * order. screens is a stack of controllers that mirrors the back stack. A started activity pauses
 * the top and is pushed; a finishing top is destroyed and popped, and the one below is resumed. At
 * the end every request the server saw is listed.
 */
package cn.cytara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * The start command: runs the app against the stand-in server and prints each screen as a user
 * sees it. -Dgoods=ID opens a goods' details instead of the launcher screen; -Dtap=a,b=text,back
 * taps the views with those ids, types text into a view, or presses back, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // The port property fixes the server's port; it defaults to 0, as in the tests.
        ShopServer server = new ShopServer(Integer.getInteger("port", 0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Intent intent = System.getProperty("goods") == null
                ? new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                : new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goodsId", Integer.getInteger("goods"));
        open(intent);
        // Steps are separated by commas, so typed text cannot contain one. An unset property
        // splits into one empty step, which is skipped.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            // Each step acts on the screen at the top of the stack.
            Activity activity = screens.get(screens.size() - 1).get();
            if (tap.equals("back")) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                // The split stops at the first '=', so typed text may contain '='. For example,
                // etPhone=a=b types a=b into etPhone.
                String[] typed = tap.split("=", 2);
                // The id is looked up as a resource entry name in the app's package; an unknown
                // name gives 0.
                int id = activity.getResources().getIdentifier(typed[0], "id", activity.getPackageName());
                View view = activity.findViewById(id);
                // A showing dialog that holds the id takes precedence over the activity's own
                // view. If several dialogs hold it, the last one in the list wins.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.findViewById(id) != null) {
                        view = dialog.findViewById(id);
                    }
                }
                // A missing view is reported and its step is skipped, with no settling and no
                // printing.
                if (view == null) {
                    System.out.println("\n>> " + tap + ": no such view on this screen");
                    continue;
                } else if (typed.length > 1) {
                    ((TextView) view).setText(typed[1]);
                } else {
                    view.performClick();
                }
            }
            System.out.println("\n>> " + tap);
            settle();
            // A newly started activity becomes the new top. The old top is paused first, as when
            // one screen covers another.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screens.get(screens.size() - 1).pause();
                open(next);
            } else if (activity.isFinishing()) {
                // A finishing top is destroyed and popped. When no screen is left the session
                // ends; otherwise the screen below is resumed and printed.
                screens.remove(screens.size() - 1).destroy();
                if (screens.isEmpty()) {
                    System.out.println("== the app has closed");
                    break;
                }
                screens.get(screens.size() - 1).resume();
                show();
            } else {
                show();
            }
        }
        System.out.println("\n== The server answered:");
        server.requests.forEach(System.out::println);
        server.stop();
    }

    private void open(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component, so any app activity can be
        // opened. The intent is also passed on so the screen sees its extras.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(Robolectric.buildActivity(screen, intent).setup());
        settle();
        show();
    }

    /** Lets the replies from the server arrive. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of 100 ms, about 1.5 seconds. Each round idles the main looper so replies
        // posted from network threads run before printing.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show() {
        Activity activity = screens.get(screens.size() - 1).get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // Only dialogs whose context unwraps to this activity are printed, so dialogs of screens
        // further down the stack stay out of the output.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Dialog contexts may be wrappers such as a themed context. Following getBaseContext
            // stops at the activity or at the first context that is not a wrapper.
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == activity && dialog.isShowing()) {
                System.out.println("== open dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        // isShown checks every ancestor, so hidden views and their whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views with ids are labelled by their entry name, and line breaks become " / " so
            // each text stays on one printed line.
            String id = view.getId() == View.NO_ID ? "" : "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
            System.out.println("  " + id + ((TextView) view).getText().toString().replace("\n", " / ") + (view.isSelected() ? "  (selected)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

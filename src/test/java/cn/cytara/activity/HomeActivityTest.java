/*
 * Checks the launcher screen against the ShopServer: startup requests, the notice dialog, tab
 * switching, back handling, log upload and the start of the push service. Each test starts
 * HomeActivity from the package's launch intent, which also proves that the manifest marks it as
 * the launcher. Assertions read server.requests and server.data, and the static Contact fields the
 * screen fills.
 */
package cn.cytara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.fragment.HomeFragment;
import cn.cytara.fragment.MyFragment;
import cn.cytara.fragment.StoreFragment;
import cn.cytara.getui.CytaraIntentService;
import cn.cytara.getui.CytaraPushService;
import cn.cytara.lib.bean.CategoryChildListsBean;
import cn.cytara.lib.bean.ServiceBean;
import cn.cytara.lib.utils.Contact;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.word.ppt.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import retrofit2.Response;

public class HomeActivityTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private static boolean shows(HomeActivity home, Class<?> fragment) {
        // Fragment.isVisible requires the fragment to be added and not hidden, so only the current
        // tab's fragment matches.
        return home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> fragment.isInstance(f) && f.isVisible());
    }

    @Test
    public void startShowsHomeTabStoresStartupDataAndShowsNotice() throws Exception {
        HomeActivity home = start();
        assertTrue(home.findViewById(R.id.btnHome).isSelected());
        assertTrue(shows(home, HomeFragment.class));
        // With the manifest's permissions in place, the push service starts during setup without
        // any permission request; pushStartsAfterPermissionAnswerAndHandsClientId covers the other
        // path.
        assertEquals(CytaraPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("系统升级中\n部分功能暂停使用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        // The server records each request as a line of text. One line goes to the service host,
        // and one asks for the child categories of parent 9 with the app key.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET service.example/service")));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("category/childLists {appKey=word-ppt-android, parentId=9}")));
        // Both startup replies are stored in Contact, where other screens read them.
        waitFor(() -> Contact.listpptcategorys.size() == 2 && Contact.categoryHotsBean != null);
        assertEquals(9, Contact.listpptcategorys.get(0).getParent_id());
        assertEquals(1, Contact.categoryHotsBean.getCode());
    }

    @Test
    public void categoriesStayOnFailedReplyAndNoticeNeedsUpgradingWithText() throws Exception {
        // Setting upgrading to false in the server's data means no notice dialog appears on start.
        server.data.getAsJsonObject("service").addProperty("upgrading", false);
        HomeActivity home = start();
        // The test waits for all four startup requests and the stored categories, so no late reply
        // can land after the direct calls below.
        waitFor(() -> Contact.listpptcategorys.size() == 2 && server.requests.size() == 4);
        Gson gson = new Gson();
        // A category reply with code 0 must leave the stored list unchanged. A notice with
        // upgrading true but empty content must show no dialog.
        home.onSuccess(Response.success(gson.fromJson("{code: 0, data: []}", CategoryChildListsBean.class)), 0);
        home.onSuccess(Response.success(gson.fromJson("{code: 1, data: {upgrading: true, content: ''}}", ServiceBean.class)), 0);
        shadowOf(home.getMainLooper()).idle();
        assertEquals(2, Contact.listpptcategorys.size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsSwitchFragmentsAndMyNeedsLogin() throws Exception {
        HomeActivity home = start();
        Button design = home.findViewById(R.id.btnDesign);
        design.performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(shows(home, StoreFragment.class));
        assertFalse(shows(home, HomeFragment.class));
        // The selected tab takes the theme color and the other tabs take the grey text color.
        assertEquals(home.getResources().getColor(R.color.theme), design.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.txt_888), ((Button) home.findViewById(R.id.btnHome)).getCurrentTextColor());
        home.findViewById(R.id.btnMy).performClick();
        // The My tab needs a session: without one it toasts and opens the login screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        login("13800000002");
        home.findViewById(R.id.btnMy).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(shows(home, MyFragment.class));
    }

    @Test
    public void secondBackMovesTaskBack() {
        HomeActivity home = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts; the second moves the task to the back rather than
        // finishing the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void logFilesAreUploadedRecordedAndDeleted() throws Exception {
        login("13800000002");
        // The screen looks for crash logs in this external-storage folder. The test logs in first
        // because each upload record carries the user id.
        File dir = new File(Environment.getExternalStorageDirectory(), "chakeshe/文档模板");
        dir.mkdirs();
        Files.writeString(new File(dir, "crash-1.log").toPath(), "first");
        Files.writeString(new File(dir, "crash-2.log").toPath(), "second");
        start();
        // Each file is uploaded, then recorded with the app name, user id and returned file URL,
        // then deleted. The folder ends up empty.
        waitFor(() -> server.logs.size() == 2);
        assertEquals("second", new String(server.uploads.get("crash-2.log")));
        assertEquals("文档模板QQ", server.logs.get(0).get("appName"));
        assertEquals("2", server.logs.get(0).get("userId"));
        assertTrue(server.logs.get(0).get("filePath").startsWith("http://applog.example/crash-"));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void pushStartsAfterPermissionAnswerAndHandsClientId() {
        // With requestedPermissions cleared, the screen requests three permissions and starts no
        // service until the answer arrives.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = null;
        HomeActivity home = start();
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        assertNull(shadowOf(app).peekNextStartedService());
        // Even with the first permission denied, any answer starts the push service and then
        // CytaraIntentService. Handling that intent sets Contact.clientId.
        home.onRequestPermissionsResult(0, new String[3], new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(CytaraPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent clientId = shadowOf(app).getNextStartedService();
        assertEquals(CytaraIntentService.class.getName(), clientId.getComponent().getClassName());
        Robolectric.buildIntentService(CytaraIntentService.class, clientId).handleIntent();
        assertNotNull(Contact.clientId);
    }
}

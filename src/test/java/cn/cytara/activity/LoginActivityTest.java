/*
 * Tests the login screen: input checks before any request, a login that stores the session and the
 * phone, a rejected password, and the register and forgot-password links. submit fills both fields
 * on a freshly set-up screen and clicks login. The network cases then wait for the screen to
 * finish or for a toast.
 */
package cn.cytara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import cn.cytara.lib.utils.Contact;
import cn.cytara.lib.utils.SharedUtils;

import com.word.ppt.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity submit(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etPhone)).setText(phone);
        ((TextView) login.findViewById(R.id.etPwd)).setText(pwd);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void badInputToastsAndSendsNothing() {
        submit("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit("13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit("12345", "123456");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // All bad input is caught locally, so the server records no request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void loginStoresSessionSendsTokenAndPrefillsPhone() throws Exception {
        // A push client id set before login is sent along with the login request.
        Contact.clientId = "cid-1";
        LoginActivity login = submit("13800000002", "123456");
        waitFor(login::isFinishing);
        assertTrue(server.requests.get(0).contains("clientId=cid-1"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000002", SharedUtils.getPhone(app));
        // With the in-memory bean cleared, what getUserLoginBean returns must come from what login
        // stored, including the token and vipType.
        Contact.setUserLoginBean(null);
        assertEquals(SharedUtils.getToken(app), Contact.getUserLoginBean(app).getData().getToken());
        assertEquals(1, Contact.getUserLoginBean(app).getData().getVipType());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The saved phone prefills the next login screen.
        assertEquals("13800000002", text(again, R.id.etPhone));
        ((TextView) again.findViewById(R.id.etPwd)).setText("123456");
        again.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> server.requests.size() == 2);
        // The server's line for the second request ends with the user path and the phone.
        assertTrue(server.requests.get(1).endsWith(" user 13800000002"));
    }

    @Test
    public void wrongPasswordToastsServerMessageAndStays() throws Exception {
        LoginActivity login = submit("13800000002", "654321");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On a rejected password the server's message is toasted, the screen stays open and no
        // token is stored.
        assertFalse(login.isFinishing());
        assertNull(SharedUtils.getToken(app));
    }

    @Test
    public void registerOpensRegisterScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsUpgradeDialogThatOpensMarket() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForget).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The forgot-password link shows an upgrade dialog, and its button opens the app's store
        // page.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDescribe)).getText().toString().contains("本版本不提供密码找回"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUp).performClick();
        assertEquals("market://details?id=cn.cytara", shadowOf(app).getNextStartedActivity().getDataString());
    }
}

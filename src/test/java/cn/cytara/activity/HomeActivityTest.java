package cn.cytara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.word.ppt.activity.R;

public class HomeActivityTest extends AppTestCase {
    private HomeActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    @Test
    public void startShowsHomeTabAndSendsStartupRequests() throws Exception {
        HomeActivity home = start();
        assertTrue(home.findViewById(R.id.btnHome).isSelected());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0).isVisible());
        waitFor(() -> server.requests.size() >= 4);
        System.out.println(server.requests);
    }
}

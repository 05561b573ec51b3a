package com.jallevia.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.WelcomeGuideActivity;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.register.activity.RegisterActivity;
import com.jallevia.register.activity.RegisterHandActivity;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration as a user does it, from the launcher, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final AppHost host = new AppHost();
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        try {
            host.close();
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageLeadsToRegistration() {
        host.launch();
        WelcomeGuideActivity guide = host.waitFor(WelcomeGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        host.tap(R.id.start_home);
        host.waitFor(RegisterActivity.class);
    }

    @Test
    public void handRegistrationOpensTheMainScreen() {
        host.start(new android.content.Intent(host.app, RegisterActivity.class));
        host.tap(host.app.getString(R.string.register_hand));
        host.waitFor(RegisterHandActivity.class);
        host.type(R.id.user_name, "101");
        host.type(R.id.password, "123456");
        host.type(R.id.lan, "127.0.0.1");
        host.tap(host.app.getString(R.string.register_button));
        MainActivity main = host.waitFor(MainActivity.class);
        assertNotNull(main.findViewById(R.id.ll_security));
        assertEquals(1, gateway.registeredCount());
    }
}

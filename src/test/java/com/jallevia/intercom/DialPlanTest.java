package com.jallevia.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallevia.R;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.standin.gateway.GatewayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The household number the app builds from the address typed in each layout of the gateway's dial plan. */
@RunWith(RobolectricTestRunner.class)
public class DialPlanTest {
    private Household home;

    @Before
    public void start() throws Exception {
        home = new Household();
    }

    @After
    public void tearDown() {
        home.close();
    }

    /** Building, house number, its sub number, floor, floor sub number and room, on the TW numbering. */
    private void twPlan() {
        GatewayState s = home.gateway.state;
        synchronized (s) {
            s.phoneNumberType = 1;
            s.floorNo = new int[]{1, 1, 9};
        }
    }

    @Test
    public void englishTwLayoutTakesFloorsBeforeTheHouseNumber() {
        twPlan();
        MainActivity main = home.openIntercomTab();
        assertTrue(main.findViewById(R.id.en_tw_shi_et).isShown());
        assertFalse(main.findViewById(R.id.tw_shi_et).isShown());
        // building 3, floor 5, floor no 2, house 12, sub 1, room 101
        main.findViewById(R.id.en_tw_dong_et).requestFocus();
        assertEquals("H00300012001005002101", dial("03" + "05" + "2" + "0012" + "1" + "101"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseTwLayoutTakesTheHouseNumberFirst() {
        twPlan();
        MainActivity main = home.openIntercomTab();
        assertTrue(main.findViewById(R.id.tw_shi_et).isShown());
        main.findViewById(R.id.tw_dong_et).requestFocus();
        assertEquals("H00300012001005002101", dial("03" + "0012" + "1" + "05" + "2" + "101"));
    }

    @Test
    public void userDefinedPlanDialsTheDigitsAsTyped() {
        synchronized (home.gateway.state) {
            home.gateway.state.dialPlanType = 2;
            home.gateway.state.dialFrom = "5000";
            home.gateway.state.dialTo = "1000";
        }
        MainActivity main = home.openIntercomTab();
        assertFalse(main.findViewById(R.id.ll_type_land).isShown());
        assertEquals("____", Household.text(main, R.id.user_define));
        main.findViewById(R.id.user_define).requestFocus();
        assertEquals("4321", dial("4321"));
    }

    private String dial(String keys) {
        home.typeKeys(keys);
        // the dial button ignores a tap within a second of the last one, which an earlier test may have made
        home.host.run(1000);
        home.host.tap(R.id.dial_call);
        home.host.waitFor(IncallScreenActivity.class);
        return home.waitForCall(Call.State.OutgoingProgress).getRemoteAddress().getUsername();
    }
}

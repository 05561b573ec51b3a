package com.jallevia.intercom;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovo.LinphoneManager;
import com.ixrovo.TSIResultSet;
import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.Constants;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.intercom.db.CallLogDataSource;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Core;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The app with user 101 of a household whose gateway is the stand-in, and the steps the call tests share. */
public class Household {
    final AppHost host = new AppHost();
    final GatewayServer gateway = new GatewayServer(GatewayState.withDefaults());

    Household() throws Exception {
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    /** Closes the app and the gateway, and clears what the app keeps in statics between runs. */
    void close() {
        try {
            Core core = core();
            if (core != null && core.getCallsNb() > 0) {
                // a call left open ends before the app closes, as the far end hanging up
                for (Call call : core.getCalls()) {
                    call.remoteTerminated();
                }
                host.waitUntil("call screen closed", () -> !(host.top() instanceof IncallScreenActivity));
            }
            host.close();
        } finally {
            gateway.stop();
            CallLogDataSource.getInstance(host.app).close();
            RegisterService.autoCallTest = null;
            Constants.phoneState = 0;
            Constants.isUserDefine = false;
        }
    }

    /** Registers by hand as user 101 and waits for the main screen to have the dial plan. */
    MainActivity register() {
        Seen seen = new Seen();
        EventBus.getDefault().register(seen);
        MainActivity main = host.registerByHand("101", "123456");
        // the system's sticky connectivity broadcast, which a receiver gets as it registers
        host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitUntil("dial plan and household calls known",
                () -> seen.types.contains("RST_GET_DIAL_PLAN") && seen.types.contains("RST_QUERY_COMMUNITY_CALL"));
        EventBus.getDefault().unregister(seen);
        host.run(100);
        return main;
    }

    /** The replies the app has handled on its main thread. */
    public static class Seen {
        final Set<String> types = ConcurrentHashMap.newKeySet();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onResult(TSIResultSet result) {
            types.add((String) result.getParameter("RESULT_TYPE"));
        }
    }

    /** Registers and opens the intercom tab once its lists have arrived. */
    MainActivity openIntercomTab() {
        MainActivity main = register();
        host.tap(R.id.ll_intercom);
        host.waitUntil("groups listed", () -> shown("Management Centre"));
        return main;
    }

    boolean shown(String text) {
        return AppHost.viewWithText(host.top().getWindow().getDecorView(), text) != null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list or arc item that shows this text, as a finger on it would. */
    void tapItem(String text) {
        View view = AppHost.viewWithText(host.top().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                host.run(50);
                return;
            }
            if (view.isClickable()) {
                view.performClick();
                host.run(50);
                return;
            }
            view = parent;
        }
        throw new AssertionError("\"" + text + "\" cannot be tapped");
    }

    /** Types digits key by key into the field that has focus, as the soft keyboard does. */
    void typeKeys(String digits) {
        for (char c : digits.toCharArray()) {
            View focus = host.top().getWindow().getDecorView().findFocus();
            assertNotNull("no field has focus", focus);
            EditText field = (EditText) focus;
            field.getText().insert(Math.max(field.getSelectionStart(), 0), String.valueOf(c));
            host.run(20);
        }
    }

    /** Waits for a call of the SIP layer in this state, and returns it. */
    Call waitForCall(Call.State state) {
        Call[] found = new Call[1];
        host.waitUntil("a call in " + state, () -> {
            Core core = LinphoneManager.getLc();
            for (Call c : core == null ? new Call[0] : core.getCalls()) {
                if (c.getState() == state) {
                    found[0] = c;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static Core core() {
        return LinphoneManager.getLc();
    }
}

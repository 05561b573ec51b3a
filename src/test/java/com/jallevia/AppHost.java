package com.jallevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovo.TSIManager;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.register.activity.RegisterActivity;
import com.jallevia.register.activity.RegisterHandActivity;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system's part for the app under Robolectric: starts the activities and
 * services the app asks for (launch modes included), answers permission requests as a user who
 * allows them, finishes what the app finishes, gives the phone a Wi-Fi lease on loopback, and runs
 * the main looper in step with real time while the app's own threads work. Tests and the start
 * command drive the app through it.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents the app started that no activity of its own handles (send chooser, home screen). */
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private Object answeredRequest;

    /** The phone is on the home LAN: its Wi-Fi lease is 127.0.0.1, whose broadcast address is 127.0.0.1 too. */
    public AppHost() {
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007F; // 127.0.0.1, the lease's byte order
        lease.netmask = 0xFFFFFFFF;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);
    }

    /** Starts the launcher activity the manifest names. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The front screen loses the front for a moment and gets it back, as behind a system dialog. */
    public void pauseAndResume() {
        stack.get(stack.size() - 1).pause().resume();
    }

    /** Runs the app for ms of real time. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds; fails after 10 s. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + " not within 10 s; front: " + top());
            }
            step();
        }
    }

    /** Runs until an activity of the class is in front, and returns it. */
    public <T extends Activity> T waitFor(Class<T> type) {
        waitUntil(type.getSimpleName() + " in front", () -> type.isInstance(top()));
        return type.cast(top());
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> c = services.get(type.getName());
        return c == null ? null : (T) c.get();
    }

    /** The visible view showing this text in the front activity (or its dialogs' windows when given). */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text in the front activity. */
    public void tap(String text) {
        step();
        View view = viewWithText(top().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + top());
        }
        view.performClick();
        step();
    }

    /** Taps the view with this id in the front activity. */
    public void tap(int id) {
        step();
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + top());
        }
        view.performClick();
        step();
    }

    /** Types text into the field with this id, replacing what it held. */
    public void type(int id, String text) {
        EditText field = top().findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Registers by hand as a user does: user, password and the gateway at 127.0.0.1; returns the main screen. */
    public MainActivity registerByHand(String user, String password) {
        start(new Intent(app, RegisterActivity.class));
        tap(app.getString(R.string.register_hand));
        waitFor(RegisterHandActivity.class);
        type(R.id.user_name, user);
        type(R.id.password, password);
        type(R.id.lan, "127.0.0.1");
        tap(app.getString(R.string.register_button));
        return waitFor(MainActivity.class);
    }

    /** What closing the app leaves behind: screens, services, the core's session. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            c.get().finish();
            end(c);
        }
        stack.clear();
        if (!services.containsKey(com.ixrovo.RegisterService.class.getName())) {
            destroyServices();
            return;
        }
        UnRegistered unRegistered = new UnRegistered();
        EventBus.getDefault().register(unRegistered);
        TSIParameterSet unregister = new TSIParameterSet();
        unregister.addParameter("COMMAND_TYPE", "CMD_UN_REGISTER");
        TSIManager.Instance().sendCommand(unregister);
        waitUntil("unregistered", () -> unRegistered.done);
        EventBus.getDefault().unregister(unRegistered);
        destroyServices();
    }

    private void destroyServices() {
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        idle();
    }

    public static class UnRegistered {
        volatile boolean done;

        @Subscribe
        public void onResult(TSIResultSet result) {
            done |= "RST_UN_REGISTER".equals(result.getParameter("RESULT_TYPE"));
        }
    }

    public void start(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> existing = reusable(intent, name);
        if (existing != null) {
            while (top() != existing.get()) {
                ActivityController<? extends Activity> above = stack.get(stack.size() - 1);
                above.get().finish();
                end(above);
            }
            existing.newIntent(intent);
            existing.restart().start().resume();
            return;
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(name), intent);
        stack.add(c);
        c.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    private ActivityController<? extends Activity> reusable(Intent intent, String name) {
        int launchMode;
        try {
            launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(name + " is not in the manifest");
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass().getName().equals(name) && !c.get().isFinishing()
                    && (clearTop || (singleTop && i == stack.size() - 1))) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void step() {
        idle();
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            start(intent);
        }
        answerPermissions();
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                boolean wasTop = c.get() == top();
                end(c);
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void end(ActivityController<? extends Activity> c) {
        if (c.get() == top()) {
            c.pause();
        }
        c.stop().destroy();
        stack.remove(c);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    /** A user who allows what the front screen asks for. */
    private void answerPermissions() {
        Activity activity = top();
        if (activity == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            return;
        }
        answeredRequest = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }
}

/*
 * Exercises the main screen's drawer entries, the feedback flow, log-out and exit with Robolectric
 * against a GatewayServer on its default port. Tests register through AppHost, open the drawer by
 * tapping the header button and drawing frames until it reports open, then tap an entry by its
 * text and answer dialogs by their message and button texts. Results are read from screens,
 * SharedPreferences, intents the app sent outside (host.outside), a content provider query and the
 * ids the server received. The exited flag tells tearDown that the app has shut down.
 */
package com.jallevia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.WelcomeGuideActivity;
import com.jallevia.common.utils.Constants;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.register.activity.RegisterActivity;
import com.jallevia.register.activity.RegisterHandActivity;
import com.jallevia.settings.activity.AccountInformationActivity;
import com.jallevia.settings.activity.FeedBackActivity;
import com.jallevia.settings.activity.VersionInformationActivity;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The drawer of the main screen: account and version information, feedback, log-out; and exit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppHost host = new AppHost();
    private GatewayServer gateway;
    /**
     * Set only by the exit test, and read by tearDown.
     */
    private boolean exited;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        try {
            if (exited) {
                // the core's service comes up again, as on the next start, so close() can unregister the kept account
                host.app.startService(new Intent(host.app, com.ixrovo.RegisterService.class));
                host.waitUntil("core running", () -> host.service(com.ixrovo.RegisterService.class) != null);
            }
            // Closing runs after the service restart, so close finds the core service running.
            host.close();
        } finally {
            gateway.stop();
        }
    }

    /** Opens the drawer and taps the entry showing this text. */
    private void drawer(String entry) {
        // The text usually matches a label inside the entry, so the loop climbs parents up to the
        // first clickable view.
        View view = AppHost.viewWithText(openDrawer(), entry);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the work posted by the click run before the caller checks the result.
        host.run(100);
    }

    private View openDrawer() {
        host.tap(R.id.layout_header_left_btn);
        DrawerLayout drawer = host.top().findViewById(R.id.layout_main_drawerlayout);
        View navigation = host.top().findViewById(R.id.layout_main_navigationview);
        // the drawer slides in as the screen is drawn frame by frame
        View decor = host.top().getWindow().getDecorView();
        // A bitmap of the decor view's size, reused on every poll as the surface each frame is
        // drawn into.
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        host.waitUntil("drawer open", () -> {
            decor.draw(screen);
            return drawer.isDrawerOpen(navigation);
        });
        // Returns the navigation view, so callers search entries only within the drawer.
        return navigation;
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void accountInformationShowsTheRegisteredAccount() {
        host.start(new Intent(host.app, RegisterActivity.class));
        host.tap(host.app.getString(R.string.register_hand));
        host.waitFor(RegisterHandActivity.class);
        host.type(R.id.user_name, "101");
        host.type(R.id.password, "123456");
        // Fills in every field by hand so the account screen can show each one back.
        host.type(R.id.lan, "127.0.0.1");
        host.type(R.id.wan, "gateway.example.com");
        host.type(R.id.host, "1000.1.2.3.4");
        host.tap(host.app.getString(R.string.register_button));
        host.waitFor(MainActivity.class);
        SharedPreferences stored = host.app.getSharedPreferences(host.app.getPackageName(), Context.MODE_PRIVATE);
        // Registration stores host_id in the preferences named after the package; waiting for it
        // keeps the account screen from being read before the account is saved.
        host.waitUntil("account stored", () -> "1000.1.2.3.4".equals(stored.getString("host_id", "")));
        // The account row of the drawer header is clicked directly instead of being found by its
        // text.
        openDrawer().findViewById(R.id.layout_main_navigation_header_account_rl).performClick();
        host.waitFor(AccountInformationActivity.class);
        assertEquals("101", text(R.id.user));
        assertEquals("123456", text(R.id.password));
        assertEquals("127.0.0.1", text(R.id.lan_ip));
        assertEquals("gateway.example.com", text(R.id.wan_ip));
        assertEquals("1000.1.2.3.4", text(R.id.cloud_ip));
    }

    @Test
    public void versionInformationShowsTheAppVersionAndMac() {
        host.registerByHand("101", "123456");
        drawer(host.app.getString(R.string.layout_main_menu_version_info));
        host.waitFor(VersionInformationActivity.class);
        // The version label followed by V1.0.
        assertEquals(host.app.getString(R.string.version_label) + " V1.0", text(R.id.version_info));
        // Passing the text as the message shows the actual value on failure; the MAC must be
        // twelve lowercase hex digits with no separators.
        assertTrue(text(R.id.mac_address), text(R.id.mac_address).matches("MAC: [0-9a-f]{12}"));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndHandsTheTextWithTheZippedLogToTheSendChooser() throws Exception {
        // the device's shared storage, where the app keeps its log (its paths are fixed at its first start)
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.LOG_ZIP_FILE_PATH).getParentFile().getParentFile().getParentFile().toPath());
        // Registration comes after the storage directory is set, so the app's paths lie under it.
        host.registerByHand("101", "123456");
        drawer(host.app.getString(R.string.layout_main_menu_feedback));
        host.waitFor(FeedBackActivity.class);
        host.tap(R.id.submit);
        // Submitting with no text shows the empty-content toast and opens no chooser.
        assertEquals(host.app.getString(R.string.feedback_ui_input_content_empty), ShadowToast.getTextOfLatestToast());
        assertNull(chooser());

        host.type(R.id.feedback_input_content, "The door bell rings twice");
        // Checking the log box makes the app zip its log; the wait below polls until the zip is
        // valid.
        host.tap(R.id.log_file_cb);
        File zip = new File(Constants.LOG_ZIP_FILE_PATH);
        host.waitUntil("log zipped", () -> new ZipFile(zip).isValidZipFile());
        host.tap(R.id.submit);
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // endsWith is used because the app puts other text before the user's words.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("The door bell rings twice"));
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // the mail app asks the app's provider what the Uri is: the zip, which holds the log
        try (Cursor file = host.app.getContentResolver().query(log, null, null, null, null)) {
            // The provider must report the zip's name and byte length for the Uri.
            assertTrue(file.moveToFirst());
            assertEquals(zip.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(zip.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The first entry in the zip is named like the log file.
        assertEquals(new File(Constants.LOG_FILE_PATH).getName(), new ZipFile(zip).getFileHeaders().get(0).getFileName());
    }

    @Test
    public void logOutUnregistersOpensRegistrationAndTheNextStartDoesNotRegister() {
        host.registerByHand("101", "123456");
        drawer(host.app.getString(R.string.dialog_btn_logout));
        // The logout dialog must ask the logout question before its logout button is clicked.
        confirm(R.string.dialog_msg_sure_to_logout, R.string.dialog_btn_logout);
        host.waitFor(RegisterActivity.class);
        host.waitUntil("unregistered at the gateway", () -> gateway.registeredCount() == 0);
        // Counts 0x1000 ids received up to the log-out, as a baseline for after the restart.
        int registrations = registrations();

        host.close();
        host.launch();
        host.waitUntil("registration or guide in front", () -> host.top() instanceof RegisterActivity || host.top() instanceof WelcomeGuideActivity);
        // An unchanged count means the restarted app sent no new 0x1000, and no account is
        // registered at the server.
        assertEquals(registrations, registrations());
        assertEquals(0, gateway.registeredCount());
    }

    @Test
    public void backOnTheMainScreenAsksThenExitsAndStopsTheServices() {
        MainActivity main = host.registerByHand("101", "123456");
        // A down and an up event together make one full back press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Set before confirming, so tearDown restarts the core service even if a later assertion
        // fails after the app has shut down.
        exited = true;
        confirm(R.string.dialog_msg_sure_to_exit, R.string.dialog_btn_exit);
        // No activity on top means every screen has finished.
        host.waitUntil("screens closed", () -> host.top() == null);
        host.waitUntil("gateway connection closed", () -> gateway.registeredCount() == 0);
        assertNull(host.service(com.jallevia.RegisterService.class));
        assertNull(host.service(com.ixrovo.RegisterService.class));
        // Exiting also kills the app's process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** The dialog in front asks this question; the user answers with this button. */
    private void confirm(int question, int answer) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Asserting the question first makes a different dialog fail here instead of being
        // answered.
        assertNotNull(AppHost.viewWithText(dialog, host.app.getString(question)));
        AppHost.viewWithText(dialog, host.app.getString(answer)).performClick();
        host.run(100);
    }

    private Intent chooser() {
        // Returns the first chooser intent the app sent outside, or null if there was none.
        for (Intent intent : host.outside) if (Intent.ACTION_CHOOSER.equals(intent.getAction())) return intent;
        return null;
    }

    private int registrations() {
        int n = 0;
        // Counts every 0x1000 id the server has received.
        for (int id : gateway.received) if (id == 0x1000) n++;
        return n;
    }
}

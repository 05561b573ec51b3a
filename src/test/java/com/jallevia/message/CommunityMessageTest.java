/*
 * Drives the app's message tab end to end under Robolectric, against a local gateway server that
 * is started on its default port before each test and stopped after it. Each test registers
 * through AppHost and opens the tab, then acts only through touches sent through the window,
 * dialog buttons and notification intents. Meanwhile it adds, removes or refuses messages by
 * changing the gateway's state while holding that state's lock. Results logs the result types the
 * app posts on the EventBus, so a wait can tell a new fetch from an earlier one. The view helpers
 * read titles, icons and check boxes from the RecyclerView rows on screen.
 */
package com.jallevia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.widget.TextDialog;
import com.jallevia.common.widget.TextDialogTwo;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.message.activity.MessageDetailActivity;
import com.jallevia.message.refresh.PullToRefreshRecycleView;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Community messages on the main screen's message tab, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMessageTest {
    /**
     * Titles of the two messages in the default gateway state, in the order the list shows them.
     * Row lookups match these exact strings.
     */
    private static final String TEXT = "Water off on Friday";
    private static final String IMAGE = "Parking plan";
    private final AppHost host = new AppHost();
    /**
     * A new instance for each test is registered in startGateway and unregistered in tearDown, so
     * each test's result log starts empty.
     */
    private final Results results = new Results();
    /**
     * Wall-clock time at which the last simulated touch ended. It starts at zero, so the first
     * drag has nothing to wait for.
     */
    private long lastTouch;
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // a fresh app process: nothing is known of the community or the gateway's version yet
        Constants.isConnectCommunity = false;
        // These statics outlive earlier tests in the same JVM. register waits for version to match
        // the gateway's function version, and openMessages waits for isConnectCommunity to turn
        // true, so both must start from values a stale run cannot satisfy.
        Constants.version = 0;
        // view animations run as on a device: they advance when the window is drawn (see frame)
        ShadowView.setUseRealViewAnimations(true);
        EventBus.getDefault().register(results);
        // Default state: two messages, TEXT then IMAGE, with the community online.
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        // host is closed first. The finally block still stops the gateway and undoes the global
        // animation and EventBus settings if closing throws, so the next test does not meet a
        // running server or a registered bus.
        try {
            host.close();
        } finally {
            gateway.stop();
            ShadowView.setUseRealViewAnimations(false);
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void theMessageTabListsTheGatewaysMessagesAndAPullFetchesNewOnes() throws Exception {
        MainActivity main = openMessages();
        assertEquals(Arrays.asList(TEXT, IMAGE), titles());
        View first = row(TEXT);
        // The row shows the gateway's time for TEXT at minute precision.
        assertEquals("2024/06/03 09:30", ((TextView) first.findViewById(R.id.message_time)).getText().toString());
        // The red icon marks TEXT as unread. readingATextMessageShowsItAndMarksItRead checks that
        // it turns into txt_message_icon once read.
        assertEquals(R.drawable.txt_message_red_icon, imageOf(first.findViewById(R.id.message_type)));
        // With the tab selected and an unread message present, the tab icon is new_msg_select. The
        // notification test expects new_msg_unselect while another tab is in front.
        assertEquals(R.drawable.new_msg_select, imageOf(main.findViewById(R.id.iv_message)));

        // Every change to gateway.state in these tests is made inside a block synchronized on it.
        synchronized (gateway.state) {
            gateway.state.addMessage(1, "Lift service", GatewayState.utf8("The lift is serviced on Monday."));
        }
        // The added message only reaches the screen through a refresh. pull(3) waits for the third
        // row and for the indicator to go.
        pull(3);
        assertEquals("Lift service", titles().get(2));
    }

    @Test
    public void aRefreshTheGatewayRefusesStopsTheIndicator() throws Exception {
        openMessages();
        synchronized (gateway.state) {
            // With the community offline, the pull gets no list. The test passes only if the
            // refresh indicator still disappears within 10 s.
            gateway.state.communityOnline = false;
        }
        PullToRefreshRecycleView list = host.top().findViewById(R.id.message_list);
        // Drags from 5% to 90% of the list's height, the same gesture pull() uses.
        drag(list, 0.5f, 0.05f, 0.5f, 0.9f);
        assertTrue("the pull shows the refresh indicator", list.isRefreshing());
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the app for 20 ms and draws one frame. Without the drawing, the
        // indicator's animation would not move on.
        while (list.isRefreshing()) {
            assertTrue("the indicator still shown after 10 s", System.currentTimeMillis() < end);
            frame();
        }
    }

    @Test
    public void anEmptyListShowsTheNoMessageView() {
        synchronized (gateway.state) {
            // Cleared before the tab is opened, so the very first fetch returns nothing.
            gateway.state.messages.clear();
        }
        MainActivity main = openMessages();
        assertTrue(main.findViewById(R.id.no_mess).isShown());
        // Besides showing the no_mess view, an empty fetch toasts community_msg_no_title.
        assertEquals(host.app.getString(R.string.community_msg_no_title), ShadowToast.getTextOfLatestToast());
        // titles() returns an empty list for a hidden list as well as for one without rows.
        assertTrue(titles().isEmpty());
    }

    @Test
    public void theTabIsBlockedWhileTheCommunityIsOffline() {
        synchronized (gateway.state) {
            gateway.state.communityOnline = false;
            // The dial plan result is set to 4 together with the community going offline. The wait
            // below makes sure the app has handled RST_GET_DIAL_PLAN before the tab is tapped.
            gateway.state.dialPlanResult = 4;
        }
        MainActivity main = register();
        host.waitUntil("the dial plan answered", () -> results.types.contains("RST_GET_DIAL_PLAN"));
        host.tap(R.id.ll_message);
        // Instead of the list, the tab shows rl_disconnect with community_offline as its text, and
        // fl_content stays hidden.
        assertTrue(main.findViewById(R.id.rl_disconnect).isShown());
        assertEquals(host.app.getString(R.string.community_offline),
                ((TextView) main.findViewById(R.id.disconnect_tv)).getText().toString());
        assertFalse(main.findViewById(R.id.fl_content).isShown());
    }

    @Test
    public void aNewMessageNotifiesAndTheNotificationOpensTheMessageTab() throws Exception {
        synchronized (gateway.state) {
            // Every default message gets status 2. The assertion after register shows that the tab
            // then shows no red dot.
            for (GatewayState.Message m : gateway.state.messages) {
                m.status = 2;
            }
        }
        MainActivity main = register();
        assertEquals("no red dot while every message is read", R.drawable.message_normal, imageOf(main.findViewById(R.id.iv_message)));
        // Sent as an event from the gateway while the app runs, not as a state change. The list of
        // three rows later shows the message also ends up in the gateway's list.
        gateway.events.newMessage(1, "Lift service", GatewayState.utf8("The lift is serviced on Monday."));
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 5000 is the notification id. Both this wait and the final null check look it up by that
        // id.
        host.waitUntil("the new-message notification", () -> shadowOf(manager).getNotification(5000) != null);
        Notification notification = shadowOf(manager).getNotification(5000);
        assertEquals(host.app.getString(R.string.have_new_message),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The red-dot icon appears on the still-unselected message tab.
        host.waitUntil("the red dot", () -> imageOf(main.findViewById(R.id.iv_message)) == R.drawable.new_msg_unselect);

        // Sending the content intent acts as a tap on the notification. The same MainActivity must
        // come to the front with the message tab open, headed R.string.message.
        notification.contentIntent.send();
        host.waitUntil("the message list", () -> titles().size() == 3);
        assertEquals(main, host.top());
        assertEquals(host.app.getString(R.string.message),
                ((TextView) main.findViewById(R.id.layout_header_center_tv)).getText().toString());
        // Opening the list removes the notification with id 5000.
        assertNull("the list clears the notification", shadowOf(manager).getNotification(5000));
    }

    @Test
    public void readingATextMessageShowsItAndMarksItRead() {
        openMessages();
        tapRow(TEXT);
        MessageDetailActivity detail = host.waitFor(MessageDetailActivity.class);
        TextView content = detail.findViewById(R.id.message_content_detail);
        host.waitUntil("the content", () -> content.getText().length() > 0);
        assertEquals("The water is off on Friday from 9:00 to 12:00.", content.getText().toString());
        assertEquals(TEXT, ((TextView) detail.findViewById(R.id.message_detail_title)).getText().toString());
        // The last 0x3002 command the gateway received has 1 as its first byte. That is TEXT's id
        // in the gateway state: aFailedReadTellsTheUser removes message(1) and so makes reading
        // TEXT fail.
        assertEquals(1, gateway.lastPayload(0x3002)[0]);

        // The header's left button leads back to MainActivity.
        host.tap(R.id.layout_header_left_btn);
        host.waitFor(MainActivity.class);
        // The list reloads on return, so row(TEXT) is looked up again on each poll and may be null
        // for a while.
        host.waitUntil("the read icon", () -> row(TEXT) != null
                && imageOf(row(TEXT).findViewById(R.id.message_type)) == R.drawable.txt_message_icon);
    }

    @Test
    public void readingAnImageMessageShowsThePictureAndATapZoomsIt() {
        openMessages();
        tapRow(IMAGE);
        MessageDetailActivity detail = host.waitFor(MessageDetailActivity.class);
        ImageView picture = detail.findViewById(R.id.message_content_pic);
        host.waitUntil("the picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        // The picture is shown at 64×48 at first. The click below must swap in a wider bitmap.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        picture.performClick();
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 64);
    }

    @Test
    public void aFailedReadTellsTheUser() {
        openMessages();
        synchronized (gateway.state) {
            // Removed from the gateway after the list is drawn, so the TEXT row is still there but
            // reading it fails.
            gateway.state.messages.remove(gateway.state.message(1));
        }
        tapRow(TEXT);
        MessageDetailActivity detail = host.waitFor(MessageDetailActivity.class);
        host.waitUntil("the failure notice",
                () -> host.app.getString(R.string.search_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the detail screen keeps its content empty.
        assertEquals("", ((TextView) detail.findViewById(R.id.message_content_detail)).getText().toString());
    }

    @Test
    public void aSwipedRowIsDeletedAfterConfirming() {
        openMessages();
        View row = row(TEXT);
        View delete = row.findViewById(R.id.iv_left_delete);
        // A right-to-left drag from 90% to 10% of the row's width. Afterwards the row is scrolled
        // by exactly the delete button's width, which shows the button.
        drag(row, 0.9f, 0.5f, 0.1f, 0.5f);
        assertEquals("the swipe slides the delete button in", delete.getWidth(), row.getScrollX());
        // A zero-length drag is a tap on the delete button through the window, and it also waits
        // out the 600 ms gap since the swipe.
        drag(delete, 0.5f, 0.5f, 0.5f, 0.5f);
        Dialog dialog = dialog(TextDialog.class);
        assertEquals(host.app.getString(R.string.delete_message),
                ((TextView) dialog.findViewById(R.id.text_dialog_message)).getText().toString());
        dialog.findViewById(R.id.text_dialog_confirm).performClick();
        host.waitUntil("the refreshed list", () -> titles().equals(Arrays.asList(IMAGE)));
        assertEquals(host.app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The first byte of the last 0x3001 command is 1, and afterwards the gateway no longer
        // holds message(1), TEXT's id.
        assertEquals(1, gateway.lastPayload(0x3001)[0]);
        assertNull(gateway.state.message(1));
    }

    @Test
    public void inEditModeTheSelectedMessagesAreDeleted() throws Exception {
        openMessages();
        synchronized (gateway.state) {
            gateway.state.addMessage(1, "Lift service", GatewayState.utf8("The lift is serviced on Monday."));
        }
        pull(3);
        // The header's edit button is found by its text, and tapping it shows a check box on every
        // row.
        host.tap(host.app.getString(R.string.header_right_edit));
        // Delete with nothing selected only toasts select_at_least_message and shows no dialog.
        host.tap(R.id.rl_bottom_delete);
        assertEquals(host.app.getString(R.string.select_at_least_message), ShadowToast.getTextOfLatestToast());

        checkBox(TEXT).performClick();
        checkBox("Lift service").performClick();
        host.tap(R.id.rl_bottom_delete);
        dialog(TextDialog.class).findViewById(R.id.text_dialog_confirm).performClick();
        host.waitUntil("the refreshed list", () -> titles().equals(Arrays.asList(IMAGE)));
        // Deleting the two selected messages goes out as one 0x3018 command and no 0x3001, so the
        // received ids filtered to these two are exactly [0x3018].
        assertEquals(Arrays.asList(0x3018), commandsAmong(0x3001, 0x3018));
        synchronized (gateway.state) {
            assertEquals(1, gateway.state.messages.size());
            assertEquals(IMAGE, gateway.state.messages.get(0).title);
        }
    }

    @Test
    public void selectingAllDeletesEveryMessage() {
        MainActivity main = openMessages();
        host.tap(host.app.getString(R.string.header_right_edit));
        // all_check is tapped by its text and ticks every visible row.
        host.tap(host.app.getString(R.string.all_check));
        assertTrue(checkBox(TEXT).isChecked() && checkBox(IMAGE).isChecked());
        host.tap(R.id.rl_bottom_delete);
        dialog(TextDialog.class).findViewById(R.id.text_dialog_confirm).performClick();
        host.waitUntil("the no-message view", () -> main.findViewById(R.id.no_mess).isShown());
        // After select-all, the last 0x3001 command has 0 as its first byte. Deleting TEXT alone
        // sent 1.
        assertEquals(0, gateway.lastPayload(0x3001)[0]);
        synchronized (gateway.state) {
            assertTrue(gateway.state.messages.isEmpty());
        }
    }

    @Test
    public void belowFunctionVersion5SelectingIsRefused() {
        synchronized (gateway.state) {
            // register() waits until Constants.version becomes 4, so the edit screen already knows
            // the lower version.
            gateway.state.functionVersion = 4;
        }
        openMessages();
        host.tap(host.app.getString(R.string.header_right_edit));
        CheckBox box = checkBox(TEXT);
        box.performClick();
        Dialog notice = dialog(TextDialogTwo.class);
        assertEquals(host.app.getString(R.string.message_version_tips),
                ((TextView) notice.findViewById(R.id.text_dialog_two_message)).getText().toString());
        // The refused tap leaves the box unchecked, so the delete further down finds nothing
        // selected.
        assertFalse(box.isChecked());
        notice.findViewById(R.id.text_dialog_two_confirm).performClick();
        assertFalse(notice.isShowing());
        host.tap(R.id.rl_bottom_delete);
        assertEquals(host.app.getString(R.string.select_at_least_message), ShadowToast.getTextOfLatestToast());
        // Neither delete command id was sent at all.
        assertTrue(commandsAmong(0x3001, 0x3018).isEmpty());
    }

    // ---- helpers ----

    /** The results the app's screens have handled (delivered on the main thread after theirs). */
    public static class Results {
        /**
         * A copy-on-write list, so the test can count or scan it while the main thread appends to
         * it.
         */
        final List<String> types = new java.util.concurrent.CopyOnWriteArrayList<>();

        /**
         * Keeps only the RESULT_TYPE parameter as a String. The waits compare it with names such
         * as RST_GET_DIAL_PLAN and RST_GET_ALL_COMMUNITY_MESSAGE.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onResult(TSIResultSet result) {
            types.add((String) result.getParameter("RESULT_TYPE"));
        }
    }

    /** Registers by hand as a user does and waits for the main screen to know the community and the gateway version. */
    private MainActivity register() {
        MainActivity main = host.registerByHand("101", "123456");
        // Read once under the lock, then compared on each poll with the static Constants.version
        // that the app sets. For example, in belowFunctionVersion5SelectingIsRefused the wait ends
        // only when the app holds 4.
        int version;
        synchronized (gateway.state) {
            version = gateway.state.functionVersion;
        }
        host.waitUntil("the gateway's function version", () -> Constants.version == version);
        return main;
    }

    /** Registered, the message tab open and its list loaded. */
    private MainActivity openMessages() {
        MainActivity main = register();
        host.waitUntil("the community online", () -> Constants.isConnectCommunity);
        int count;
        synchronized (gateway.state) {
            count = gateway.state.messages.size();
        }
        // Counts the list results received before the tap. The wait needs one more than this, so a
        // result from a fetch during registration cannot end it early. For example, if fetched is
        // 1, a second result and the expected row count are both needed.
        int fetched = Collections.frequency(results.types, "RST_GET_ALL_COMMUNITY_MESSAGE");
        host.tap(R.id.ll_message);
        host.waitUntil("the message list", () -> Collections.frequency(results.types, "RST_GET_ALL_COMMUNITY_MESSAGE") > fetched
                && titles().size() == count);
        return main;
    }

    /** Pulls the list down as a finger does; waits, frame by frame, until it shows count rows and the indicator is gone. */
    private void pull(int count) throws Exception {
        PullToRefreshRecycleView list = host.top().findViewById(R.id.message_list);
        drag(list, 0.5f, 0.05f, 0.5f, 0.9f);
        assertTrue("the pull shows the refresh indicator", list.isRefreshing());
        long end = System.currentTimeMillis() + 10000;
        // Ends only when both conditions hold: the wanted row count is on screen and the indicator
        // is gone. It fails after 10 s of wall time.
        while (titles().size() != count || list.isRefreshing()) {
            assertTrue("the pulled list not within 10 s", System.currentTimeMillis() < end);
            frame();
        }
    }

    /**
     * Null when no activity is in front or the front one has no message_list. Otherwise it is the
     * RecyclerView held in mRefreshView.
     */
    private RecyclerView list() {
        Activity top = host.top();
        PullToRefreshRecycleView view = top == null ? null : top.findViewById(R.id.message_list);
        return view == null ? null : view.mRefreshView;
    }

    /** The titles of the rows shown, top to bottom. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list();
        // An absent or hidden list counts as having no rows. The empty-list checks rely on this.
        if (list == null || !list.isShown()) {
            return titles;
        }
        // Reads only the attached children, so the result is what is on screen, not all of the
        // adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.more_message_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns null when no visible row has this title.
     */
    private View row(String title) {
        RecyclerView list = list();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.more_message_title)).getText())) {
                return row;
            }
        }
        return null;
    }

    private CheckBox checkBox(String title) {
        // Only rows in edit mode show their check box. The assertion fails when it is hidden.
        CheckBox box = row(title).findViewById(R.id.ck_box);
        assertTrue(box.isShown());
        return box;
    }

    private void tapRow(String title) {
        View row = row(title);
        assertNotNull(row);
        // A zero-length drag at 30% of the row's width and half its height. It reaches the row
        // through the window as a tap would.
        drag(row, 0.3f, 0.5f, 0.3f, 0.5f);
    }

    /**
     * A finger from one point to another of the view (fractions of its size), through the window as the system
     * sends it. A person's touches come at least half a second apart (the screens drop quicker presses).
     */
    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Lets the app run until 600 ms have passed since the last touch ended. For example, if
        // the last touch ended 250 ms ago it runs for 350 ms; with lastTouch still 0 the delay is
        // negative and is clamped to 0.
        host.run(Math.max(0, lastTouch + 600 - System.currentTimeMillis()));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates are the view's origin plus fractions of its size. For example, a view
        // 400 wide at x 0 with fromX 0.9 starts at x 360.
        float x0 = at[0] + view.getWidth() * fromX, y0 = at[1] + view.getHeight() * fromY;
        float x1 = at[0] + view.getWidth() * toX, y1 = at[1] + view.getHeight() * toY;
        View root = view.getRootView();
        // Every event shares this down time. The event time grows by 10 ms per move, and the UP
        // comes at 120 ms.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten evenly spaced moves. When start and end are the same point no move is sent, so a tap
        // is just DOWN then UP.
        for (int i = 1; i <= 10 && (x0 != x1 || y0 != y1); i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        lastTouch = System.currentTimeMillis();
        // A short run so the app handles what the gesture set off before the caller asserts.
        host.run(50);
    }

    /**
     * One step of the app and one frame of the front window drawn as the system does it: view animations
     * advance when drawn, at the frame's drawing time.
     */
    private void frame() throws Exception {
        host.run(20);
        View root = host.top().getWindow().getDecorView();
        // By reflection, sets the private mDrawingTime in the decor view's attach info to the
        // current uptime before drawing. If the decor view is detached, info is null and getClass
        // throws.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        // Draws into a throwaway bitmap the size of the decor view. Only the effects of drawing
        // matter, not the pixels.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Which of these command ids the gateway received, in order. */
    private List<Integer> commandsAmong(Integer... ids) {
        List<Integer> seen = new ArrayList<>();
        // Walks every command id the gateway received, in order of arrival, and keeps those among
        // ids. Repeats are kept, so two sends of 0x3018 would appear twice.
        for (int id : gateway.received) {
            if (Arrays.asList(ids).contains(id)) {
                seen.add(id);
            }
        }
        return seen;
    }

    /** The dialog in front, of this class. */
    private static Dialog dialog(Class<? extends Dialog> type) {
        // Only the most recent dialog is checked. It must be of the given class and still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no " + type.getSimpleName() + " in front: " + dialog, type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    private static int imageOf(View imageView) {
        // The resource id the drawable was created from, read through Robolectric's shadow, to
        // compare with R.drawable ids.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Exercises the call log end to end through the UI. Calls are made or received through the SIP
 * core, ended, and then checked in IntercomRecordActivity, opened from the header's right button.
 * Rows are tapped with synthetic touch events on the RecyclerView, which places a call back
 * outside edit mode and selects the row inside it. Deletion only takes effect after the confirm
 * dialog's button. Row contents are checked by name and by the resource id of the call-kind icon.
 */
package com.jallevia.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.intercom.activity.IntercomRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The call log: written when a call ends, listed, called back and edited in IntercomRecordActivity. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    private Household home;

    @Before
    public void start() throws Exception {
        home = new Household();
    }

    @After
    public void tearDown() {
        home.close();
    }

    @Test
    public void endedCallIsListedCalledBackAndDeletedAfterConfirming() {
        home.openIntercomTab();
        home.tapItem("Kitchen");
        home.host.waitFor(IncallScreenActivity.class);
        // The call is accepted before hanging up, so it ends as a connected outgoing call.
        home.waitForCall(Call.State.OutgoingProgress).remoteAccepted();
        home.host.tap(R.id.hang_up);
        home.host.waitFor(MainActivity.class);

        home.host.tap(R.id.layout_header_right_btn);
        IntercomRecordActivity log = home.host.waitFor(IntercomRecordActivity.class);
        RecyclerView rows = log.findViewById(R.id.intercom_record_recyclerview);
        home.host.waitUntil("the call listed", () -> home.shown("Kitchen"));
        // Waiting for the text first means the list is loaded before exactly one row is expected.
        assertEquals(1, rows.getAdapter().getItemCount());

        // Outside edit mode, tapping the row calls its number back, which is 102 for Kitchen.
        tapRow(rows, 0);
        home.host.waitFor(IncallScreenActivity.class);
        Call callBack = home.waitForCall(Call.State.OutgoingProgress);
        assertEquals("102", callBack.getRemoteAddress().getUsername());
        home.host.tap(R.id.hang_up);
        home.host.waitFor(MainActivity.class); // the call screen brings the main screen back
        home.host.tap(R.id.layout_header_right_btn);
        log = home.host.waitFor(IntercomRecordActivity.class);
        RecyclerView list = log.findViewById(R.id.intercom_record_recyclerview);
        // Both counts are needed because tapRow finds rows with findViewHolderForAdapterPosition,
        // which returns null for rows not yet laid out as children.
        home.host.waitUntil("both calls listed", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // In edit mode the next row tap selects the row instead of calling.
        home.host.tap(log.getString(R.string.edit));
        tapRow(list, 0);
        home.host.tap(R.id.rl_bottom_delete);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(log.getString(R.string.delete_dialog_title), ((TextView) confirm.findViewById(R.id.text_dialog_message)).getText().toString());
        // Nothing is removed before the dialog is confirmed.
        assertEquals(2, list.getAdapter().getItemCount());
        confirm.findViewById(R.id.text_dialog_confirm).performClick();
        home.host.waitUntil("one call left", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
    }

    @Test
    public void missedAnsweredAndOutgoingCallsAreLoggedWithTheirKind() {
        home.openIntercomTab();
        Household.core().receiveCall("sip:9001@127.0.0.1", null);
        home.host.waitFor(IncallScreenActivity.class);
        // Ending the call while it is still ringing makes it a missed incoming call.
        home.waitForCall(Call.State.IncomingReceived).remoteTerminated();
        home.host.waitFor(MainActivity.class);

        Household.core().receiveCall("sip:9101@127.0.0.1", null);
        home.host.waitFor(IncallScreenActivity.class);
        home.host.tap(R.id.incall_answer);
        home.host.run(1100);
        // Hung up from the far end after being answered, this becomes the answered incoming entry.
        home.waitForCall(Call.State.StreamsRunning).remoteTerminated();
        home.host.waitFor(MainActivity.class);

        home.tapItem("Kitchen");
        home.host.waitFor(IncallScreenActivity.class);
        home.waitForCall(Call.State.OutgoingProgress).remoteAccepted();
        home.host.run(1100);
        home.host.tap(R.id.hang_up);
        home.host.waitFor(MainActivity.class);

        home.host.tap(R.id.layout_header_right_btn);
        IntercomRecordActivity log = home.host.waitFor(IntercomRecordActivity.class);
        RecyclerView rows = log.findViewById(R.id.intercom_record_recyclerview);
        home.host.waitUntil("three calls listed", () -> rows.getChildCount() == 3);
        // newest first
        assertRow(rows, 0, "Kitchen", R.drawable.call_out_connect);
        assertRow(rows, 1, "Guard", R.drawable.call_in_connect);
        assertRow(rows, 2, "Management", R.drawable.call_in_unconnect);
    }

    private static void assertRow(RecyclerView rows, int position, String name, int icon) {
        // Throws a NullPointerException if the row has no laid-out holder, which the child-count
        // wait above prevents.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.phone_name)).getText().toString());
        ImageView kind = row.findViewById(R.id.call_type);
        assertNotNull(kind.getDrawable());
        // Compares the resource the icon was created from, not its pixels.
        assertEquals(icon, shadowOf(kind.getDrawable()).getCreatedFromResId());
    }

    /** A finger tap on the row at this position, away from its swipe-out delete button. */
    private void tapRow(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        // For a row with top 120 and height 80, the touch is at (10, 160): the vertical middle, 10
        // px from the left edge.
        float x = 10;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after the down event, well inside the long-press timeout, so
        // the row sees a click.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        rows.dispatchTouchEvent(down);
        rows.dispatchTouchEvent(up);
        // Returns both events to the MotionEvent pool once they have been dispatched.
        down.recycle();
        up.recycle();
        home.host.run(50);
    }
}

/*
 * Holds one call history entry as stored in the call_log table, and precomputes two display
 * strings from its timestamp when built. The localized week names, morning and afternoon words and
 * month and day words are static and filled by setup, which must run before any entry is
 * constructed because the constructor indexes the week array. Two entries are equal when their row
 * ids match, which is how list selections find them again.
 */
package com.jallevia.intercom.db;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.jallevia.EhomeApplication;
import com.jallevia.R;

import java.util.Calendar;

public class CallLog {
    public static String _morning;
    public static String _afternoon;
    public static String _month;
    public static String _day;
    public static String[] _week;

    public final static boolean DEBUG = false;
    /**
     * Log type codes stored in the log_type column.
     */
    public final static int LOG_OUTGOING = 0;
    public final static int LOG_INCOMING = 1;
    public final static int LOG_MISSED   = 2;

    /**
     * Row cap for stored history; CallLogDataSource trims past it and clamps read positions to it.
     */
    public final static int MAX_CALL_LOG_SIZE = 100;

    public static void setup(Context context) {
        _week = context.getResources().getStringArray(R.array.call_log_week);
        _morning = context.getString(R.string.call_log_morning);
        _afternoon = context.getString(R.string.call_log_afternoon);
        _month = context.getString(R.string.call_log_month);
        _day = context.getString(R.string.call_log_day);
    }
    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public long getPhoneItemId() {
        return phoneItemId;
    }
    public void setPhoneItemId(long phoneItemId) {
        this.phoneItemId = phoneItemId;
    }

    private long id;
    private long phoneItemId;
    private String phoneNumber;
    private int logType;
    private long timestamp;
    private long duration;
    private String time1;
    private String time2;
    private String phoneName;

    private static final String TAG = "CallLog";

    public CallLog(long id, String number, int logType, long timestamp, long duration, String name, long itemId) {
        this.id = id;
        this.phoneNumber = number;
        this.logType = logType;
        this.timestamp = timestamp;
        this.duration = duration;
        this.phoneItemId=itemId;
        this.phoneName=name;

        // time1 reads year-month-day plus the week name; the 0-based month is shifted up, and
        // DAY_OF_WEEK counts Sunday as 1, so a Tuesday in March yields m 3 and _week[2].
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);
        m++;

        int d = date.get(Calendar.DAY_OF_MONTH);
        int w = date.get(Calendar.DAY_OF_WEEK);
        this.time1 = y + "-" + m + "-" + d + " " + _week[w-1];
        int min = date.get(Calendar.MINUTE);
        String minute;
        // Minutes are zero-padded, 7 becoming 07; hours are not padded.
        if (min < 10) {
            minute = "0" + date.get(Calendar.MINUTE);
        } else {
            minute = String.valueOf(date.get(Calendar.MINUTE));
        }

        Log.d(TAG, "date.get(Calendar.AM_PM) = " + date.get(Calendar.AM_PM));
        // HOUR runs 0 to 11, so 12 is added after noon: 3:07 PM gives 15:07, and 12:30 AM gives
        // 0:30.
        if (date.get(Calendar.AM_PM) == Calendar.AM) {
            this.time2 = date.get(Calendar.HOUR) + ":" + minute;
        } else {
            this.time2 = (date.get(Calendar.HOUR) + 12) + ":" + minute;
        }

        // In 12-hour mode the 24-hour text is replaced: hour 0 is shown as 12 and the morning or
        // afternoon word is appended, so 12:30 PM gives 12:30 followed by _afternoon.
        if (!DateFormat.is24HourFormat(EhomeApplication.getAppContext())) {
            if (date.get(Calendar.HOUR) == 0) {
                this.time2 = (date.get(Calendar.HOUR) + 12) + ":" + minute + " " + (date.get(Calendar.AM_PM) == Calendar.AM ? _morning : _afternoon);
            } else {
                this.time2 = date.get(Calendar.HOUR) + ":" + minute + " " + (date.get(Calendar.AM_PM) == Calendar.AM ? _morning : _afternoon);
            }
        }
    }

    public long getId() {
        return this.id;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public int getLogType() {
        return this.logType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getTimeLong() {
        return this.time1;
    }

    public String getTimeShort() {
        return this.time2;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (object instanceof CallLog) {
            return this.getId() == ((CallLog) object).getId() ? true : false;
        } else {
            return false;
        }
    }
}

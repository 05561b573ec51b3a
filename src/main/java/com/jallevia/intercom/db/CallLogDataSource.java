/*
 * Gives the app one shared access point to the call history table: it inserts entries with a name
 * chosen from the number, trims history to the row cap, reads entries by position newest first,
 * and deletes one, several or all. The database opens lazily on the first call that needs it. The
 * row count is cached in size, set on insert and reset to -1 by every delete so the next getCount
 * queries again. After each change all registered ChangeListeners run on the calling thread, which
 * is how screens learn to refresh.
 */
package com.jallevia.intercom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.intercom.activity.IncallScreenActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class CallLogDataSource {
    private static CallLogDataSource ds;
    private SQLiteDatabase database;
    private CallLogDB dbHelper;
    /**
     * -1 means the count is unknown and must be queried.
     */
    private int size = -1;
    private static final Object key = new Object();

    /**
     * The first call builds the instance; later calls reuse it but rerun CallLog.setup with the
     * given context, refreshing the localized strings. After close() clears ds, the next call
     * builds a new one.
     */
    public static CallLogDataSource getInstance(Context context) {
        CallLogDataSource instance = null;
        synchronized (key) {
            if (ds == null) {
                ds = new CallLogDataSource(context);
            } else {
                CallLog.setup(context);
            }
            instance= ds;
        }
        return instance;
    }

    /**
     * A HashSet, so adding the same listener twice registers it once.
     */
    private final HashSet<ChangeListener> listeners =
        new HashSet<ChangeListener>();


    public static interface ChangeListener {
        void dataChanged();
    }
    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void executeListeners() {
        for (ChangeListener l : listeners) {
            l.dataChanged();
        }
    }
    private CallLogDataSource(Context context) {
        dbHelper = new CallLogDB(context);
        CallLog.setup(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
        if (database != null) {
            database.close();
        }
        database = null;
        ds = null;
    }

    public CallLog addCallLog(String number, int type, long created, long duration, String name, long itemId) {
        CallLog callLog = null;
        LogUtils.d("addCallLog", "phoneNumber = " + number);
        LogUtils.d("addCallLog", "type = " + type);
        LogUtils.d("addCallLog", "timestamp = " + created);
        LogUtils.d("addCallLog", "duration = " + duration);
        LogUtils.d("addCallLog", "phoneName = " + name);
        LogUtils.d("addCallLog", "itemId = " + itemId);
        // An empty or null number stores nothing and returns null.
        if (TextUtils.isEmpty(number)) {
        	return callLog;
		}
        if (database == null) {
            open();
        }
        LogUtils.d("km","-->phoneName = "+name);
        // the stored name is derived from the number, not taken from the caller
        if (number.startsWith("H")) {
        	name = CommonUtils.getHouseHoldPhoneName(IncallScreenActivity.dialPlanTSIResult,number);
        } else {
        	name = number;
        }
        // A name in RegisterService.numberNames wins over everything; otherwise S, B and E numbers
        // get fixed localized names, and a number in numberODPType gets its byte value followed by
        // the odp_number text. Only when none of these match does the H lookup or the raw number
        // remain.
        if (RegisterService.numberNames.containsKey(number)){
			name = RegisterService.numberNames.get(number);
		}
        else if (number.startsWith("S"))
        {
         name = EhomeApplication.getAppContext().getString(R.string.guard_call_number);
        }
        else if (number.startsWith("B"))
        {
         name = EhomeApplication.getAppContext().getString(R.string.building_outdoor_number);
        }
        else if (number.startsWith("E"))
        {
         name = EhomeApplication.getAppContext().getString(R.string.urgency_call_number);
        } else if (RegisterService.numberODPType.containsKey(number)) {
            name = (int) RegisterService.numberODPType.get(number).byteValue() + EhomeApplication.getAppContext().getString(R.string.odp_number);
        }
        // A zero timestamp means the current time.
        if (created == 0) {
            created = System.currentTimeMillis();
        }
        ContentValues values = new ContentValues();
        values.put(CallLogDB.PHONE_NUMBER, number);
        values.put(CallLogDB.LOG_TYPE, type);
        values.put(CallLogDB.TIMESTAMP, created);
        values.put(CallLogDB.DURATION, duration);
        values.put(CallLogDB.PHONE_ITEM_ID, itemId);
        values.put(CallLogDB.PHONE_NAME,name);
        long insertId = database.insert(CallLogDB.TABLE, null, values);
        callLog = new CallLog(insertId, number, type, created, duration,name, itemId);
        // All rows, newest first, are read back to refresh the cached count and to reach the
        // oldest rows.
        Cursor cursor = database.query(
                CallLogDB.TABLE,
                new String[]{ CallLogDB.ID, CallLogDB.TIMESTAMP },
                null,
                null,
                null,
                null,
                CallLogDB.TIMESTAMP + " desc" );

        size = cursor.getCount();
        // drop the oldest entries beyond the limit
        if (getCount() >= CallLog.MAX_CALL_LOG_SIZE) {
            // Trace at the cap: after an insert there are 101 rows, size becomes 101, getCount
            // reports 100, so the cursor sits on index 100, the oldest row, and only that row is
            // deleted. size stays 101, and getCount's size minus one rule then reports the 100
            // rows that remain.
            cursor.moveToPosition(getCount());
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(0);
                database.delete(CallLogDB.TABLE, CallLogDB.ID + " = " + id, null);
                cursor.moveToNext();
            }
        }
        cursor.close();

        executeListeners();
        return callLog;
    }

    /**
     * Opens the database if needed and queries only when size is -1. A cached size above the cap
     * is reported one lower, matching the row that addCallLog's trimming removed.
     */
    public int getCount() {
        if (database == null) {
            open();
        }
        if (size == -1) {
            Cursor cursor = database.query(
                    CallLogDB.TABLE,
                    new String[]{ CallLogDB.ID },
                    null,
                    null,
                    null,
                    null,
                    null);
            size = cursor.getCount();
            cursor.close();
        }
        LogUtils.d("rk_tst", "call log number:"+size);
        if (size > CallLog.MAX_CALL_LOG_SIZE) {
        	return size - 1;
        } else {
        	return size;
        }
    }

    public CallLog getCallLog(int position) {
        if (database == null) {
            open();
        }
        // Each call runs a full query ordered newest first and reads one row, so a list costs one
        // query per bound row.
        Cursor cursor = database.query(
                CallLogDB.TABLE,
                null,
                null,
                null,
                null,
                null,
                CallLogDB.TIMESTAMP + " DESC");
        // Positions at or past the cap are clamped to the last allowed index, 99.
        if (position >= CallLog.MAX_CALL_LOG_SIZE) {
        	position = CallLog.MAX_CALL_LOG_SIZE - 1;
        }
        cursor.moveToPosition(position);
        CallLog callLog = cursorToCallLog(cursor);
        cursor.close();
        return callLog;
    }

    /**
     * Reads columns by index, relying on the table's column order: _id, number, type, timestamp,
     * duration, name, item id.
     */
    private CallLog cursorToCallLog(Cursor cursor) {
        return new CallLog(
                cursor.getLong(0),
                cursor.getString(1),
                (int)cursor.getLong(2),
                cursor.getLong(3),
                (int)cursor.getLong(4),
                cursor.getString(5),
                cursor.getLong(6));
    }
    
    /**
     * Deletes each entry by row id in turn, then runs listeners once for the whole batch; an empty
     * list still resets the count and notifies.
     */
    public void deleteNumbersCallLog(ArrayList<CallLog> callLogs){
    	if (database == null) {
            open();
        }
    	for (int i = 0; i < callLogs.size(); i++) {
			CallLog callLog = callLogs.get(i);
			LogUtils.d("deleteCallLog", "callLog.getId() = " + callLog.getId());
			database.delete(
					CallLogDB.TABLE,
					CallLogDB.ID + " = " + callLog.getId(),
					null);
			
		}
    	size = -1;
    	executeListeners();
    }

    /**
     * Matches only on the row id, so any CallLog carrying that id removes the same row.
     */
    public void deleteCallLog(CallLog callLog) {
        if (database == null) {
            open();
        }
        LogUtils.d("deleteCallLog", "callLog.getId() = " + callLog.getId());
        database.delete(
                CallLogDB.TABLE,
                CallLogDB.ID + " = " + callLog.getId(),
                null);
        size = -1;
        executeListeners();
    }
    public void deleteCallLog(long id) {
        if (database == null) {
            open();
        }
        LogUtils.d("deleteCallLog", "deleteId = " + id);
        database.delete(
                CallLogDB.TABLE,
                CallLogDB.ID + " = " + id,
                null);
        size = -1;
        executeListeners();
    }

    /**
     * With no where clause, every row is deleted.
     */
    public void deleteCallLog() {
        if (database == null) {
            open();
        }
        database.delete(
                CallLogDB.TABLE,
                null,
                null);
        size = -1;
        executeListeners();
    }
}

/*
 * Wraps one SQLite connection, obtained from the helper, for writing and reading chat messages in
 * chat_table. Callers construct it with a context, call openDB to fill db, and then run add or a
 * query. The db field is shared by every operation, so each one must follow openDB. Queries hand
 * back open cursors that the caller must close, while chkMessageKey closes the database itself.
 */
package app.melsavik.com.student_app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.utils.Constants;

public class DBOperations implements Constants {
    Context c;
    DBQuries helper;
    SQLiteDatabase db;

    public DBOperations(Context ctx) {
        c = ctx;
        helper = new DBQuries(c);
    }
    // to open the database
    public DBOperations openDB() {
        try {
            // getWritableDatabase may create or upgrade the schema on first use. If it throws an
            // SQLException, db keeps its previous value, which is null for a fresh instance.
            db = helper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }
    // to close the database
    public void close() {
        try {
            helper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    // insert the message recieved to the database
    public long add(String key,String uid,String sender_email ,String name, String message, String time, String type) {
        long val = 0;
        try {
            ContentValues cv = new ContentValues();
            // The room is taken from the last chat stored in preferences at insert time; the
            // caller does not pass it in.
            cv.put("room_id", DUMRPreferences.getLastChat());
            cv.put("message_key", key);
            cv.put("sender_id", uid);
            cv.put("sender_name", name);
            cv.put("sender_email", sender_email);
            cv.put("message", message);
            cv.put("sending_time", time);
            cv.put("message_type", type);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. val stays
            // 0 only if an SQLException escapes.
            val = db.insert("chat_table", "id", cv);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return val;
    }
    // returns the second column of the last row stored with this message key, or "" if none
    public String chkMessageKey(String key){
        String value = "";
        Cursor c = db.rawQuery("select * from chat_table where message_key=?",
                new String[]{String.valueOf(key)});
            if(c.moveToFirst()) {
                do {
                    value = c.getString(1);
                } while (c.moveToNext());
            }

        c.close();
        // Because the database is closed here, this instance needs openDB again before any further
        // call.
        db.close();
        return value;
    }
    // to get the latest messages from the chat_table, newest first, limited to count rows
    public Cursor getLastMessages(int count) {
        String[] coloumns = {"room_id", "message_key", "sender_id", "sender_name", "sender_email", "message", "message_type", "sending_time"};
        // The last argument becomes the LIMIT, so a count of 20 yields at most 20 rows, highest id
        // first.
        Cursor c = db.query("chat_table", coloumns, null, null, null, null, "id DESC", String.valueOf(count));
        return c;
    }
    // to get all the messages from the chat_table
    public Cursor getAllMessages() {
        String[] coloumns = {"room_id", "message_key", "sender_id", "sender_name", "sender_email", "message", "message_type", "sending_time"};
        Cursor c = db.query("chat_table", coloumns, null, null, null, null, null, null);
        return c;
    }

}

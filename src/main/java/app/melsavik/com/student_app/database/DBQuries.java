/*
 * Opens the app's SQLite database using the name and version from Constants and creates the chat
 * table when the database is first made.
 */
package app.melsavik.com.student_app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.melsavik.com.student_app.utils.Constants;

/**
 * Opens the app's local database and creates the chat table in it.
 */
public class DBQuries extends SQLiteOpenHelper implements Constants {

    public DBQuries(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CHAT_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On any version change, the chat table is dropped and rebuilt, so all stored chat rows
        // are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + CHAT_TABLE);
        onCreate(db);
    }
}

package app.melsavik.com.student_app.database;

import android.content.Context;
import android.database.Cursor;

/**
 * Controller class of different data -bases of the application
 *
 */
public class DBHandler {
    public DBHandler() {
    }

    private long result;

    private static volatile DBHandler Instance = null;
    /**
     * Singleton method which returns the single instance of the class
     *
     * @return the calling instance of this class
     */
    public static DBHandler getInstance() {
        if (Instance == null) {
            // To make thread safe
            synchronized (DBHandler.class) {
                // check again as multiple threads
                // can reach above step
                if (Instance == null)
                    Instance = new DBHandler();
            }
        }
        return Instance;
    }

    public synchronized long storeMessage(Context context, String message_id, String sender_id, String name, String email, String message, String time, String type) {
        DBOperations operations = new DBOperations(context);
        operations.openDB();
        result = operations.add(message_id, sender_id, email, name, message, time, type);
        operations.close();
        return result;
    }

    public String chkMessageKey(Context context, String key) {
        DBOperations operations = new DBOperations(context);
        operations.openDB();

        return operations.chkMessageKey(key);
    }

    public Cursor getLastMessages(Context context, int count){
        DBOperations operations = new DBOperations(context);
        operations.openDB();
        return operations.getLastMessages(count);
    }
    public Cursor getAllMessages(Context context){
        DBOperations operations = new DBOperations(context);
        operations.openDB();
        return operations.getAllMessages();
    }
}

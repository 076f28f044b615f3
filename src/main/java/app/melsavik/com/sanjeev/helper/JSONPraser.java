/*
 * Small helpers over org.json arrays plus a string shortener, reached through a lazily created
 * shared instance.
 */
package app.melsavik.com.sanjeev.helper;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONPraser {


    private static volatile JSONPraser Instance = null;
    private String value;

    public static JSONPraser getInstance() {
        JSONPraser localInstance = Instance;
        if (localInstance == null) {
            synchronized (JSONPraser.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new JSONPraser();
                }
            }
        }
        return localInstance;
    }

    /**
     * Parses s as a JSON array and returns the string under key in the object at index i. A
     * malformed array, an index out of range or a missing key returns null.
     */
    public String getString(String s , String key, int i){
        try {
            JSONArray jObject = new JSONArray(s);
            value = jObject.getJSONObject(i).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }
    public JSONArray getArray(String s){
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }


    /**
     * Truncates only when the trimmed text has at least max characters, keeping the first min of
     * them plus "...". With max 20 and min 17, a 25-character name becomes 20 characters. Shorter
     * values come back untrimmed.
     */
    public String getWellFormedName(String value,int max,int min){
        if(value.trim().length()>=max){
            value = value.trim().substring(0,min)+"...";
        }
        return value;
    }

}

/*
 * Stand-in for the Firebase Realtime Database client (Google's realtime server is not part of
 * this project): one in-memory tree per process. Writes go straight into the tree; child
 * listeners hear of existing children when they are added and of later writes, always on the
 * main thread, so that chat works between the screens of one process.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** A place in the tree: a stored value, or children ordered by key. */
    static final class Node {
        Object value;
        /**
         * Children sort here by plain string order, whereas Firebase puts keys that read as 32-bit
         * integers first, in numeric order, ahead of the other keys.
         */
        final TreeMap<String, Node> children = new TreeMap<>();
    }

    private final Object lock = new Object();
    private Node root = new Node();
    private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();

    private long lastPushTime;
    private long pushCounter;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Empties the tree and drops every listener, so that tests sharing one JVM start clean. */
    public static void resetForTests() {
        synchronized (INSTANCE.lock) {
            INSTANCE.root = new Node();
            INSTANCE.listeners.clear();
        }
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /**
     * A unique key that sorts after every key pushed before it: 8 characters of the time in
     * milliseconds and 12 of a counter, both in an alphabet listed in ASCII order.
     */
    String nextPushKey() {
        long time;
        long counter;
        synchronized (lock) {
            time = Math.max(System.currentTimeMillis(), lastPushTime);
            pushCounter = time == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = time;
            counter = pushCounter;
        }
        // The last 12 characters count up from zero within one millisecond, unlike Firebase, whose
        // push keys fill those characters at random.
        return encode(time, 8) + encode(counter, 12);
    }

    private static String encode(long number, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (number % 64));
            number /= 64;
        }
        return new String(chars);
    }

    void setValue(List<String> path, Object value) {
        if (path.isEmpty()) {
            // Firebase lets the root reference be written, replacing the whole database; this stub
            // throws instead.
            throw new IllegalArgumentException("The root cannot hold a value");
        }
        List<Runnable> events = new ArrayList<>();
        synchronized (lock) {
            Node node = root;
            for (int depth = 0; depth < path.size(); depth++) {
                String key = path.get(depth);
                Node child = node.children.get(key);
                boolean added = child == null;
                if (added) {
                    child = new Node();
                    node.children.put(key, child);
                }
                node.value = null;
                if (depth == path.size() - 1) {
                    // The object is stored as given rather than turned into Firebase's map form,
                    // and a null value stays as a node reported by onChildAdded or onChildChanged,
                    // where Firebase removes the child and reports onChildRemoved.
                    child.value = value;
                    child.children.clear();
                }
                List<ChildEventListener> heard = listeners.get(pathKey(path.subList(0, depth)));
                if (heard != null) {
                    DataSnapshot snapshot = new DataSnapshot(key, child.value);
                    String previous = node.children.lowerKey(key);
                    for (ChildEventListener listener : heard) {
                        events.add(event(listener, snapshot, previous, added));
                    }
                }
                node = child;
            }
        }
        for (Runnable event : events) {
            postToMain(event);
        }
    }

    void addChildEventListener(List<String> path, ChildEventListener listener) {
        List<Runnable> events = new ArrayList<>();
        synchronized (lock) {
            String key = pathKey(path);
            List<ChildEventListener> heard = listeners.get(key);
            if (heard == null) {
                heard = new ArrayList<>();
                listeners.put(key, heard);
            }
            heard.add(listener);
            Node node = find(path);
            if (node != null) {
                String previous = null;
                for (Map.Entry<String, Node> child : node.children.entrySet()) {
                    events.add(event(listener, new DataSnapshot(child.getKey(), child.getValue().value), previous, true));
                    previous = child.getKey();
                }
            }
        }
        for (Runnable event : events) {
            postToMain(event);
        }
    }

    void removeEventListener(List<String> path, ChildEventListener listener) {
        synchronized (lock) {
            List<ChildEventListener> heard = listeners.get(pathKey(path));
            if (heard != null) {
                heard.remove(listener);
            }
        }
    }

    private Node find(List<String> path) {
        Node node = root;
        for (String key : path) {
            node = node.children.get(key);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    private static String pathKey(List<String> path) {
        StringBuilder key = new StringBuilder();
        for (String part : path) {
            key.append('/').append(part);
        }
        return key.toString();
    }

    private static Runnable event(final ChildEventListener listener, final DataSnapshot snapshot,
                                  final String previous, final boolean added) {
        return new Runnable() {
            @Override
            public void run() {
                if (added) {
                    listener.onChildAdded(snapshot, previous);
                } else {
                    listener.onChildChanged(snapshot, previous);
                }
            }
        };
    }

    private static void postToMain(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}

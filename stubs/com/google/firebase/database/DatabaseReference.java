package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A node of the replacement database (see FirebaseDatabase); null where the node does not exist.
 */
public class DatabaseReference {
    private final JsonElement node;
    private final Handler handler = new Handler(Looper.getMainLooper());

    DatabaseReference(JsonElement node) {
        this.node = node;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(node instanceof JsonObject ? ((JsonObject) node).get(name) : null);
    }

    /**
     * The listener gets the node's snapshot once, on the main thread, as Firebase delivers the
     * first value, unless it is removed before then.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        handler.postDelayed(() -> listener.onDataChange(new DataSnapshot(node)), listener, 0);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }
}

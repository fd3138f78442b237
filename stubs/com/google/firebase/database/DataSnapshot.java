package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The value of a node of the replacement database (see FirebaseDatabase).
 */
public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> child : ((JsonObject) node).entrySet()) {
                children.add(new DataSnapshot(child.getValue()));
            }
        }
        return children;
    }

    /**
     * Maps the node to a String or to a bean whose fields carry the node's keys; null for a
     * missing node.
     */
    public <T> T getValue(Class<T> valueType) {
        if (node == null || node instanceof JsonNull) {
            return null;
        }
        return new Gson().fromJson(node, valueType);
    }
}

package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Replacement for Firebase Realtime Database, which is not served here. The database is the JSON
 * tree in the file named by the system property firebase.database.file, read when the app gets
 * the instance; without the property or the file the database is empty.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    private final JsonElement root;

    private FirebaseDatabase(JsonElement root) {
        this.root = root;
    }

    public static FirebaseDatabase getInstance() {
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            return new FirebaseDatabase(null);
        }
        try (Reader reader = new FileReader(file)) {
            return new FirebaseDatabase(JsonParser.parseReader(reader));
        } catch (IOException e) {
            return new FirebaseDatabase(null);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(root);
    }
}

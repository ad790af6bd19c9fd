package com.taltevo.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * A copy of the list and of its (Serializable) items, so changes to either side stay apart.
     * An empty list when the items can't be copied.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyList(List<T> source) {
        if (source == null) {
            return new ArrayList<>();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(new ArrayList<>(source));
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (List<T>) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            return new ArrayList<>();
        }
    }
}

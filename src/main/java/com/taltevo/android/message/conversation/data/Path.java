package com.taltevo.android.message.conversation.data;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A node in a tree of names ("/ConversationMessage/12") that keeps, weakly, the object loaded
 * for it, so a reload can reuse the object while it is still in use.
 */
public class Path {

    private static final Object LOCK = new Object();
    private static final Path ROOT = new Path(null, "ROOT");

    private final Path parent;
    private final String segment;
    private WeakReference<PathObject> object;
    private HashMap<String, Path> children;

    private Path(Path parent, String segment) {
        this.parent = parent;
        this.segment = segment;
    }

    /**
     * "/a/b" gives the child b of the child a of the root.
     */
    public static Path fromString(String s) {
        synchronized (LOCK) {
            Path current = ROOT;
            for (String segment : s.split("/")) {
                if (segment.length() > 0) {
                    current = current.getChild(segment);
                }
            }
            return current;
        }
    }

    /**
     * Forgets every path and the objects kept for them.
     */
    public static void clearAll() {
        synchronized (LOCK) {
            ROOT.children = null;
            ROOT.object = null;
        }
    }

    public Path getChild(String segment) {
        synchronized (LOCK) {
            if (children == null) {
                children = new HashMap<>();
            } else {
                Path p = children.get(segment);
                if (p != null) {
                    return p;
                }
            }
            Path p = new Path(this, segment);
            children.put(segment, p);
            return p;
        }
    }

    public Path getChild(int segment) {
        return getChild(String.valueOf(segment));
    }

    public Path getChild(long segment) {
        return getChild(String.valueOf(segment));
    }

    public Path getParent() {
        synchronized (LOCK) {
            return parent;
        }
    }

    public PathObject getObject() {
        synchronized (LOCK) {
            return (object == null) ? null : object.get();
        }
    }

    public void setObject(PathObject pathObject) {
        synchronized (LOCK) {
            object = new WeakReference<>(pathObject);
        }
    }

    public String getSuffix() {
        return segment;
    }

    @Override
    public String toString() {
        synchronized (LOCK) {
            if (parent == null) {
                return "";
            }
            return parent.toString() + "/" + segment;
        }
    }
}

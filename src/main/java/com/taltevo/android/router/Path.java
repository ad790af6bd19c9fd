/*
 * Turns a URI into a singly linked list of segments so routes can be compared piece by piece. The
 * head node holds the scheme plus "://", and the host and each path segment follow it. In a
 * registered pattern, a segment starting with ":" acts as a wildcard. match first checks that both
 * lists have equal length, then walks them in step.
 */
package com.taltevo.android.router;

import android.net.Uri;

public class Path {

    public static Path create(Uri uri) {
        Path root = new Path(uri.getScheme().concat("://"));
        String path = uri.getPath() != null ? uri.getPath() : "";
        path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        appendSegments(root, (uri.getHost() + path));
        return root;
    }

    private static void appendSegments(Path root, String path) {
        // String.split discards trailing empty strings, but an empty segment in the middle, as in
        // "a//b", still becomes a node.
        String[] segments = path.split("/");
        Path next = root;
        for (String s : segments) {
            next.next = new Path(s);
            next = next.next;
        }
    }

    public static boolean match(Path itemPath, Path reqPath) {
        if (itemPath == null || reqPath == null) {
            return false;
        }
        if (itemPath.length() != reqPath.length()) {
            return false;
        }
        boolean match = true;
        Path item = itemPath;
        Path req = reqPath;
        while (item != null) {
            if (!item.matchSegment(req)) {
                match = false;
                break;
            }
            item = item.next;
            req = req.next;
        }
        return match;
    }

    private final String value;
    private Path next;

    private Path(String value) {
        this.value = value;
    }

    private boolean matchSegment(Path segment) {
        // The comparison is case-sensitive, and the scheme node is compared too.
        return this.isArgument() || this.value.equals(segment.value);
    }

    public boolean isArgument() {
        return this.value.startsWith(":");
    }

    public String argument() {
        // Meant for argument segments, where ":id" gives "id".
        return this.value.substring(1);
    }

    public boolean isHttp() {
        // Only a head node can pass, since its value is the scheme plus "://".
        String tmp = value.toLowerCase();
        return tmp.startsWith("http://") || tmp.startsWith("https://");
    }

    public int length() {
        // Counts this node and every node after it, so a lone head gives 1.
        int res = 1;
        Path current = this;
        while ((current = current.next) != null) {
            res++;
        }
        return res;
    }

    public Path next() {
        return this.next;
    }

    public String value() {
        return this.value;
    }
}

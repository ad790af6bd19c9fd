/*
 * Static helpers behind JSONObject and JSONArray. The to* methods coerce loosely typed stored
 * values, returning null when no conversion applies. wrap turns Java collections, maps and arrays
 * into JSON containers. write and quote serialize values into a StringBuilder. Parser is a lenient
 * recursive-descent reader that keeps one position in the input: nextValue dispatches on the first
 * non-whitespace character to readObject, readArray, readString or readLiteral, and the containers
 * call nextValue again for each nested value. Errors are JSONExceptions that report the position.
 */
package com.taltevo.android.support.json;

/**
 * Parsing, coercion and writing shared by JSONObject and JSONArray.
 */
final class JSON {

    /**
     * The JSON null, as stored for a null put or a parsed null.
     */
    static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            // Compares equal to null as well as to itself, so code holding either form can treat
            // them as the same missing value.
            return o == this || o == null;
        }

        @Override
        public int hashCode() {
            // Constant hash, consistent with equals treating every NULL comparison as one value.
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * Holds only static members, so it is never instantiated.
     */
    private JSON() {
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            // Only "true" or "false", in any case, convert; other strings and numbers such as 1
            // give null.
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return null;
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Accepts any string Double.valueOf accepts, e.g. "1e3" gives 1000.0; other text
                // falls through to null.
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Other numbers are truncated toward zero, e.g. 2.9 gives 2.
            return ((Number) value).intValue();
        }
        // Strings go through double parsing, so "2.9" also gives 2; non-numeric text and other
        // types give null.
        Double d = value instanceof String ? toDouble(value) : null;
        return d == null ? null : d.intValue();
    }

    static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Long parsing is tried first to keep full precision for large integers, which a
                // double would round.
                return Long.valueOf((String) value);
            } catch (NumberFormatException e) {
                // Fallback for decimal text, e.g. "7.8" gives 7.
                Double d = toDouble(value);
                return d == null ? null : d.longValue();
            }
        }
        return null;
    }

    static String toString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        // Both null and NULL read as a missing string; every other value is rendered with
        // String.valueOf.
        return value == null || value == NULL ? null : String.valueOf(value);
    }

    static JSONException typeMismatch(Object name, Object actual, String type) {
        // Builds the message for a value that cannot be read as the requested type; a null value
        // is reported as of type "null".
        return new JSONException("Value " + actual + " at " + name + " of type "
                + (actual == null ? "null" : actual.getClass().getName()) + " cannot be converted to " + type);
    }

    /**
     * Collections, maps and arrays become JSONArray/JSONObject; other values stay as they are.
     */
    static Object wrap(Object o) {
        // A Java null is stored as NULL so it can be kept as an element or value.
        if (o == null) {
            return NULL;
        }
        // Containers and NULL are returned unchanged.
        if (o instanceof JSONArray || o instanceof JSONObject || o == NULL) {
            return o;
        }
        if (o instanceof java.util.Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (java.util.Collection<?>) o) {
                // Each element is wrapped in turn, so nested lists become nested arrays.
                array.put(wrap(item));
            }
            return array;
        }
        if (o.getClass().isArray()) {
            JSONArray array = new JSONArray();
            // Reflection covers primitive arrays such as int[] as well as object arrays.
            int length = java.lang.reflect.Array.getLength(o);
            for (int i = 0; i < length; i++) {
                array.put(wrap(java.lang.reflect.Array.get(o, i)));
            }
            return array;
        }
        if (o instanceof java.util.Map) {
            JSONObject object = new JSONObject();
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet()) {
                // Keys are stringified with String.valueOf, so a null key becomes "null" and an
                // Integer key 1 becomes "1".
                object.put(String.valueOf(e.getKey()), wrap(e.getValue()));
            }
            return object;
        }
        return o;
    }

    static void write(StringBuilder out, Object value) {
        if (value == null || value == NULL) {
            out.append("null");
        } else if (value instanceof String) {
            quote(out, (String) value);
        } else if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean) {
            out.append(value.toString());
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                // NaN and infinities have no JSON form, so serializing them fails.
                throw new JSONException("Forbidden numeric value: " + value);
            }
            long l = ((Number) value).longValue();
            // Whole values print without a fraction, e.g. 3.0 prints 3 while 2.5 prints 2.5.
            out.append(d == l ? Long.toString(l) : value.toString());
        } else {
            // Any other object is written as the quoted text of its toString.
            quote(out, value.toString());
        }
    }

    static void quote(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    out.append('\\').append(c);
                    break;
                case '/':
                    // The forward slash is escaped too, giving \/ in the output.
                    out.append("\\/");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                default:
                    if (c <= 0x1F) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    /**
     * A JSON text reader: objects, arrays, strings, numbers, true/false/null.
     */
    static final class Parser {
        private final String in;
        private int pos;

        Parser(String in) {
            // A null input becomes empty, so parsing it fails with "End of input" rather than a
            // NullPointerException.
            this.in = in == null ? "" : in;
        }

        Object nextValue() {
            char c = nextClean();
            switch (c) {
                // nextClean returns 0 once the input is used up.
                case 0:
                    throw error("End of input");
                case '{':
                    return readObject();
                case '[':
                    return readArray();
                case '"':
                // Single-quoted strings are accepted as well as double-quoted ones.
                case '\'':
                    return readString(c);
                default:
                    // Steps back so readLiteral sees the first character, which nextClean already
                    // consumed.
                    pos--;
                    return readLiteral();
            }
        }

        JSONObject nextObject() {
            Object value = nextValue();
            if (!(value instanceof JSONObject)) {
                throw typeMismatch("input", value, "JSONObject");
            }
            return (JSONObject) value;
        }

        JSONArray nextArray() {
            Object value = nextValue();
            if (!(value instanceof JSONArray)) {
                throw typeMismatch("input", value, "JSONArray");
            }
            return (JSONArray) value;
        }

        /**
         * Skips whitespace and returns the next character, or 0 at the end of the input.
         */
        private char nextClean() {
            while (pos < in.length()) {
                char c = in.charAt(pos++);
                if (!Character.isWhitespace(c)) {
                    return c;
                }
            }
            return 0;
        }

        private JSONObject readObject() {
            JSONObject result = new JSONObject();
            char first = nextClean();
            if (first == '}') {
                return result;
            }
            if (first == 0) {
                throw error("Unterminated object");
            }
            // Gives the first character back so nextValue can read the first name.
            pos--;
            while (true) {
                Object name = nextValue();
                // Names are read with nextValue, so unquoted words are accepted as strings, while
                // a number such as 12 or a nested container is rejected here.
                if (!(name instanceof String)) {
                    throw error("Names must be strings, but " + name + " is of type " + name.getClass().getName());
                }
                char separator = nextClean();
                if (separator != ':' && separator != '=') {
                    throw error("Expected ':' after " + name);
                }
                // Separators ':', '=' and '=>' are all accepted.
                if (separator == '=' && pos < in.length() && in.charAt(pos) == '>') {
                    pos++;
                }
                result.put((String) name, nextValue());
                char c = nextClean();
                if (c == '}') {
                    return result;
                }
                // Pairs may be separated by ',' or ';'.
                if (c != ',' && c != ';') {
                    throw error("Unterminated object");
                }
            }
        }

        private JSONArray readArray() {
            JSONArray result = new JSONArray();
            // Records whether the last thing read was a separator, so a closing ']' right after
            // one adds an extra null.
            boolean hasTrailingSeparator = false;
            while (true) {
                char c = nextClean();
                if (c == 0) {
                    throw error("Unterminated array");
                }
                if (c == ']') {
                    // E.g. "[1,]" reads 1, sees ',', sets the flag, then meets ']' and appends
                    // NULL, giving [1,null].
                    if (hasTrailingSeparator) {
                        result.put(NULL);
                    }
                    return result;
                }
                if (c == ',' || c == ';') {
                    // An empty slot becomes NULL, e.g. "[,1]" gives [null,1] and "[,]" gives
                    // [null,null].
                    result.put(NULL);
                    hasTrailingSeparator = true;
                    continue;
                }
                pos--;
                // Reads one element, then expects ']' or a separator.
                result.put(nextValue());
                c = nextClean();
                if (c == ']') {
                    return result;
                }
                if (c != ',' && c != ';') {
                    throw error("Unterminated array");
                }
                hasTrailingSeparator = true;
            }
        }

        private String readString(char quote) {
            StringBuilder builder = new StringBuilder();
            while (pos < in.length()) {
                char c = in.charAt(pos++);
                if (c == quote) {
                    return builder.toString();
                }
                if (c == '\\') {
                    if (pos >= in.length()) {
                        throw error("Unterminated escape sequence");
                    }
                    char e = in.charAt(pos++);
                    switch (e) {
                        case 'u':
                            if (pos + 4 > in.length()) {
                                throw error("Unterminated escape sequence");
                            }
                            try {
                                builder.append((char) Integer.parseInt(in.substring(pos, pos + 4), 16));
                            } catch (NumberFormatException nfe) {
                                throw error("Invalid escape sequence");
                            }
                            pos += 4;
                            break;
                        case 't':
                            builder.append('\t');
                            break;
                        case 'b':
                            builder.append('\b');
                            break;
                        case 'n':
                            builder.append('\n');
                            break;
                        case 'r':
                            builder.append('\r');
                            break;
                        case 'f':
                            builder.append('\f');
                            break;
                        default:
                            // Unknown escapes keep the character itself, e.g. \/ gives / and \'
                            // gives '.
                            builder.append(e);
                    }
                } else {
                    builder.append(c);
                }
            }
            // Reached when the input ends before the closing quote.
            throw error("Unterminated string");
        }

        private Object readLiteral() {
            int start = pos;
            // A literal runs until a structural character, whitespace or the end of the input.
            while (pos < in.length() && "{}[]/\\:,=;# \t\f\r\n".indexOf(in.charAt(pos)) == -1) {
                pos++;
            }
            String literal = in.substring(start, pos);
            if (literal.isEmpty()) {
                throw error("Expected literal value");
            }
            // The keywords null, true and false match in any case.
            if ("null".equalsIgnoreCase(literal)) {
                return NULL;
            }
            if ("true".equalsIgnoreCase(literal)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(literal)) {
                return Boolean.FALSE;
            }
            // Text without '.', 'e' or 'E' is tried as an integer first.
            if (literal.indexOf('.') == -1 && literal.indexOf('e') == -1 && literal.indexOf('E') == -1) {
                try {
                    long longValue = Long.parseLong(literal);
                    if (longValue <= Integer.MAX_VALUE && longValue >= Integer.MIN_VALUE) {
                        // Values that fit in an int are narrowed, e.g. "42" becomes an Integer
                        // while "3000000000" stays a Long.
                        return (int) longValue;
                    }
                    return longValue;
                } catch (NumberFormatException ignored) {
                }
            }
            try {
                // Decimals and integers too large for a long come back as a Double, e.g. "1.5"
                // gives 1.5.
                return Double.valueOf(literal);
            } catch (NumberFormatException ignored) {
            }
            // Anything else, such as an unquoted word, is kept as a plain string.
            return literal;
        }

        private JSONException error(String message) {
            // The message includes the current position and the whole input to help locate the
            // failure.
            return new JSONException(message + " at character " + pos + " of " + in);
        }
    }
}

/*
 * Records, for one route, which extra names are stored in an Android Bundle as a type other than
 * String, and how URL parameter names are renamed to extra keys. Callers fill the per-type name
 * arrays and the transfer map through the setters. getType then returns one of the int constants
 * for a name, and transfer returns the key to store it under. Any array, or the map, may stay
 * null, which means no names of that kind.
 */
package com.taltevo.android.router;

import java.util.Map;

/**
 * The extras of one route that are put into the Bundle as another type than String, and the
 * renames (transfer) from a URL parameter name to the extra's key.
 */
public class ExtraTypes {

    /**
     * This is the kind returned for any name found in none of the arrays; the other kinds are
     * numbered 1 to 8.
     */
    public static final int STRING = -1;
    public static final int INT = 1;
    public static final int LONG = 2;
    public static final int BOOL = 3;
    public static final int SHORT = 4;
    public static final int FLOAT = 5;
    public static final int DOUBLE = 6;
    public static final int BYTE = 7;
    public static final int CHAR = 8;

    private String[] intExtra;
    private String[] longExtra;
    private String[] booleanExtra;
    private String[] shortExtra;
    private String[] floatExtra;
    private String[] doubleExtra;
    private String[] byteExtra;
    private String[] charExtra;
    private Map<String, String> transfer;

    public void setIntExtra(String[] intExtra) {
        this.intExtra = intExtra;
    }

    public void setLongExtra(String[] longExtra) {
        this.longExtra = longExtra;
    }

    public void setBooleanExtra(String[] booleanExtra) {
        this.booleanExtra = booleanExtra;
    }

    public void setShortExtra(String[] shortExtra) {
        this.shortExtra = shortExtra;
    }

    public void setFloatExtra(String[] floatExtra) {
        this.floatExtra = floatExtra;
    }

    public void setDoubleExtra(String[] doubleExtra) {
        this.doubleExtra = doubleExtra;
    }

    public void setByteExtra(String[] byteExtra) {
        this.byteExtra = byteExtra;
    }

    public void setCharExtra(String[] charExtra) {
        this.charExtra = charExtra;
    }

    public void setTransfer(Map<String, String> transfer) {
        this.transfer = transfer;
    }

    /**
     * The arrays are checked in a fixed order and the first hit wins. A name such as "id" listed
     * as both int and long yields INT. A null name matches no entry and yields STRING.
     */
    public int getType(String name) {
        if (contains(intExtra, name)) {
            return INT;
        }
        if (contains(longExtra, name)) {
            return LONG;
        }
        if (contains(booleanExtra, name)) {
            return BOOL;
        }
        if (contains(shortExtra, name)) {
            return SHORT;
        }
        if (contains(floatExtra, name)) {
            return FLOAT;
        }
        if (contains(doubleExtra, name)) {
            return DOUBLE;
        }
        if (contains(byteExtra, name)) {
            return BYTE;
        }
        if (contains(charExtra, name)) {
            return CHAR;
        }
        return STRING;
    }

    /**
     * The extra's key for a URL parameter name: its rename if transfer has one, else the name.
     */
    public String transfer(String name) {
        // A null map means there are no renames, so "roomId" comes back unchanged as "roomId".
        if (transfer == null) {
            return name;
        }
        String result = transfer.get(name);
        return result != null ? result : name;
    }

    private static boolean contains(String[] array, String value) {
        // A null array stands for no names of that type, and an empty array also yields false. A
        // null value never equals any entry.
        if (array == null) {
            return false;
        }
        for (String s : array) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}

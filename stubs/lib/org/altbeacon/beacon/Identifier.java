package org.altbeacon.beacon;

import java.util.regex.Pattern;

/** Stand-in for AltBeacon's Identifier, which no registry serves: a beacon's 16-byte id in UUID form. */
public class Identifier {
    private static final Pattern UUID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /** Throws IllegalArgumentException unless the text is a UUID. */
    public static Identifier parse(String text) {
        String value = text.toLowerCase();
        if (!UUID.matcher(value).matches()) throw new IllegalArgumentException("Not a beacon identifier: " + text);
        return new Identifier(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && ((Identifier) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}

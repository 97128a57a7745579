/*
 * Holds a group name with an optional category. It is parsed from text of the form name or
 * category/name, and matched against user input without regard to case.
 */
package me.asmin.wirelessredstone.model;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public record GroupName(String category, String name) {

    /**
     * Each part is 1 to 32 ASCII letters, digits, underscores or hyphens.
     */
    private static final Pattern PART = Pattern.compile("[A-Za-z0-9_-]{1,32}");

    /**
     * Only name must be non-null; a null category means the name has no category.
     */
    public GroupName {
        Objects.requireNonNull(name, "name");
    }

    public static GroupName parse(String raw) {
        if (raw == null) throw new IllegalArgumentException("Name is required");
        String value = raw.trim();
        if (value.isEmpty()) throw new IllegalArgumentException("Name is required");

        String category = null;
        String name = value;
        int slash = value.indexOf('/');
        if (slash >= 0) {
            // A value such as "a/b/c" is rejected here. Each side of the single slash is trimmed,
            // so " red / lamp " gives category red and name lamp.
            if (slash != value.lastIndexOf('/')) {
                throw new IllegalArgumentException("Only one category separator is allowed");
            }
            category = value.substring(0, slash).trim();
            name = value.substring(slash + 1).trim();
            if (!PART.matcher(category).matches()) {
                throw new IllegalArgumentException("Invalid category; use letters, numbers, '_' or '-'");
            }
        }
        if (!PART.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid name; use letters, numbers, '_' or '-'");
        }
        return new GroupName(category, name);
    }

    public String displayName() {
        return category == null ? name : category + "/" + name;
    }

    /**
     * Either the full category/name or the bare name is accepted, so a group named Red/Lamp
     * matches both "red/lamp" and "LAMP".
     */
    public boolean matches(String input) {
        if (input == null) return false;
        String value = input.trim().toLowerCase(Locale.ROOT);
        return displayName().toLowerCase(Locale.ROOT).equals(value)
                || name.toLowerCase(Locale.ROOT).equals(value);
    }
}

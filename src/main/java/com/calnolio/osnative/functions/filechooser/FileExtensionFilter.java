/*
 * Immutable description plus extension list. The constructor is package-private, so other packages
 * cannot create instances directly and must go through FileExtensionFilterBuilder.
 */
package com.calnolio.osnative.functions.filechooser;

import java.util.List;

public final class FileExtensionFilter {
    final public String description;
    final public List<String> extensions;

    FileExtensionFilter(String description, String... extensions) {
        this.description = description;
        // List.of copies the varargs into an unmodifiable list and rejects null elements.
        this.extensions = List.of(extensions);
    }

    @Override
    public String toString() {
        return "FileExtensionFilter{"
                + "description='" + description + '\''
                + ", extensions=" + extensions
                + '}';
    }
}

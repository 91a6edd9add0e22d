package com.calnolio.osnative.functions.filechooser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FileExtensionFilterBuilder {
    private final List<FileExtensionFilter> filters = new ArrayList<>();
    /**
     * One-shot flag; once set, every add or build call throws IllegalStateException.
     */
    private boolean built;

    /**
     * Adds a filter for files given the specified extensions.
     *
     * @param description User friendly description of these files.
     * @param extensions One or multiple extensions.
     * @return This instance.
     */
    public FileExtensionFilterBuilder add(String description, String... extensions) {
        Objects.requireNonNull(description);
        checkNotBuilt();

        // Calling add with a description only yields a zero-length array and is rejected here.
        if (extensions == null || extensions.length == 0) {
            throw new IllegalArgumentException("Extensions must be non-null and not empty");
        }
        for (var extension : extensions) {
            if (extension == null || extension.isEmpty()) {
                throw new IllegalArgumentException("Each extension must be non-null and not empty");
            }
        }

        // Duplicate descriptions or extensions are not detected and are kept as separate filters.
        filters.add(new FileExtensionFilter(description, extensions));
        return this;
    }

    /**
     * Adds a filter that accepts all files.
     *
     * @param description User friendly description that is shown to the user.
     * @return This instance.
     */
    public FileExtensionFilterBuilder addAllFilesFilter(String description) {
        Objects.requireNonNull(description);
        checkNotBuilt();

        // Stored as a filter whose only extension is "*", skipping add's checks.
        filters.add(new FileExtensionFilter(description, "*"));
        return this;
    }

    public List<FileExtensionFilter> build() {
        checkNotBuilt();
        // Set before the empty check, so a failed build still locks the builder and a retry throws
        // IllegalStateException.
        built = true;

        if (filters.isEmpty()) {
            throw new IllegalArgumentException("At least one filter has to be added.");
        }

        // Unmodifiable view of the internal list; since further adds are blocked, its contents no
        // longer change.
        return Collections.unmodifiableList(filters);
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("FileExtensionFilterBuilder is already built.");
        }
    }
}

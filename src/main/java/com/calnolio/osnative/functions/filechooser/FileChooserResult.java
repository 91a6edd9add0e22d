/*
 * Immutable outcome of a file dialog: the current directory, the selected paths in order, and an
 * optional selected filter.
 */
package com.calnolio.osnative.functions.filechooser;

import java.util.List;
import java.util.Optional;

public final class FileChooserResult {
    private final String currentDirectory;
    private final List<String> selectedFiles;
    private final FileExtensionFilter selectedFilter;

    public FileChooserResult(String currentDirectory, List<String> selectedFiles, FileExtensionFilter selectedFilter) {
        this.currentDirectory = currentDirectory;
        // List.copyOf takes an unmodifiable snapshot and throws NullPointerException if the list
        // or any element is null.
        this.selectedFiles = List.copyOf(selectedFiles);
        this.selectedFilter = selectedFilter;
    }

    public String getCurrentDirectory() {
        return currentDirectory;
    }

    /**
     * A null selectedFilter becomes an empty Optional.
     */
    public Optional<FileExtensionFilter> getSelectedFilter() {
        return Optional.ofNullable(selectedFilter);
    }

    public List<String> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Returns the first selected path, or empty when the list is empty; for ["a", "b"] it gives
     * "a".
     */
    public Optional<String> getSelectedFile() {
        if (selectedFiles.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(selectedFiles.get(0));
    }

    @Override
    public String toString() {
        return "FileChooserResult{"
                + "currentDirectory='" + currentDirectory + '\''
                + ", selectedFiles=" + selectedFiles
                + ", selectedFilter=" + selectedFilter
                + '}';
    }
}

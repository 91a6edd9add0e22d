/*
 * Turns the file, multi-file and directory choosers into one call to
 * WindowsNative.openFileChooseDialog, with flags that differ per chooser. The constructor names
 * the osnative library for the base class and marks the group unavailable off Windows. show
 * converts the filters to description/pattern pairs and passes the starting folder and filter
 * index in mutable holders. It then packs the final folder, the chosen paths and the chosen filter
 * into a FileChooserResult.
 */
package com.calnolio.osnative._internal.windows;

import com.calnolio.osnative._internal.AbstractNativeFunction;
import com.calnolio.osnative._internal.OSUtil;
import com.calnolio.osnative.functions.FileChooserFunctions;
import com.calnolio.osnative.functions.filechooser.FileChooserResult;
import com.calnolio.osnative.functions.filechooser.FileChooserType;
import com.calnolio.osnative.functions.filechooser.FileExtensionFilter;
import com.sun.jna.Native;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * The Windows file dialog through the shared osnative library, marked unavailable on every OS
 * except Windows. All three choosers go through one native call.
 */
public final class FileChooserFunctionsImpl extends AbstractNativeFunction<FileChooserFunctions>
        implements FileChooserFunctions {

    public FileChooserFunctionsImpl() {
        super("osnative");
        // This is what makes NativeAccess.get return empty for the file chooser on Linux.
        if (!OSUtil.isWindows()) {
            setUnavailable();
        }
    }

    @Override
    public FileChooserResult showFileChooser(
            Window window,
            String title,
            String initialDirectoryPath,
            String initialFileName,
            List<FileExtensionFilter> fileExtensionFilters,
            int selectedFileExtensionFilterIdx,
            FileChooserType type) {
        // Only SAVE clears the open-dialog flag; every other type, OPEN included, opens with
        // single selection and no directory mode.
        return show(window, title, initialDirectoryPath, initialFileName, false,
                type != FileChooserType.SAVE, false, fileExtensionFilters,
                selectedFileExtensionFilterIdx);
    }

    @Override
    public FileChooserResult showFileMultiChooser(
            Window window,
            String title,
            String initialDirectoryPath,
            List<FileExtensionFilter> fileExtensionFilters,
            int selectedFileExtensionFilterIdx) {
        // Multi-selection always uses an open dialog and starts with no file name.
        return show(window, title, initialDirectoryPath, null, true, true, false,
                fileExtensionFilters, selectedFileExtensionFilterIdx);
    }

    @Override
    public FileChooserResult showDirectoryChooser(
            Window window, String title, String initialDirectoryPath) {
        // No filters are passed, so the result's filter is null and index 0 is never looked up.
        return show(window, title, initialDirectoryPath, null, false, true, true, List.of(), 0);
    }

    /**
     * When filters is non-empty, the index the dialog leaves behind must be within it, or the
     * final get throws. For example, Images with png and jpg becomes {"Images", "*.png;*.jpg"}.
     */
    private static FileChooserResult show(
            Window window,
            String title,
            String initialDirectoryPath,
            String initialFileName,
            boolean multiSelect,
            boolean opensOpenDialog,
            boolean opensSelectDirectory,
            List<FileExtensionFilter> filters,
            int selectedFilterIdx) {
        // The dialog writes the folder the user ended in and the chosen filter back into these.
        var currentDirectory = new AtomicReference<>(initialDirectoryPath);
        var selectedIdx = new AtomicInteger(selectedFilterIdx);
        // The dialog takes "*.png;*.jpg" patterns, so the all-files "*" becomes "*.*".
        var filterPatterns = filters.stream()
                .map(filter -> new String[] {
                        filter.description,
                        filter.extensions.stream()
                                .map(extension -> "*." + extension)
                                .collect(Collectors.joining(";"))})
                .toArray(String[][]::new);
        // A null window is passed as handle 0; otherwise JNA's Native.getWindowID supplies the
        // window's native handle as the owner.
        var paths = WindowsNative.openFileChooseDialog(
                window == null ? 0 : Native.getWindowID(window),
                title,
                currentDirectory,
                initialFileName,
                multiSelect,
                opensOpenDialog,
                opensSelectDirectory,
                filterPatterns,
                selectedIdx);
        // A cancelled dialog returns null, which gives no selected files.
        return new FileChooserResult(
                currentDirectory.get(),
                paths == null ? List.of() : List.of(paths),
                filters.isEmpty() ? null : filters.get(selectedIdx.get()));
    }
}

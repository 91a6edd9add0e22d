/*
 * Contract for native file dialogs: a single-file chooser of OPEN or SAVE type, a multi-file
 * chooser and a directory chooser. Each takes an owner window and title and returns a
 * FileChooserResult.
 */
package com.calnolio.osnative.functions;

import com.calnolio.osnative.functions.filechooser.FileChooserResult;
import com.calnolio.osnative.functions.filechooser.FileChooserType;
import com.calnolio.osnative.functions.filechooser.FileExtensionFilter;

import java.awt.Window;
import java.util.List;

public interface FileChooserFunctions extends NativeFunction {

    /**
     * selectedFileExtensionFilterIdx is an index into fileExtensionFilters, and type picks OPEN or
     * SAVE.
     */
    FileChooserResult showFileChooser(
            Window window,
            String title,
            String initialDirectoryPath,
            String initialFileName,
            List<FileExtensionFilter> fileExtensionFilters,
            int selectedFileExtensionFilterIdx,
            FileChooserType type);

    /**
     * Unlike showFileChooser, this takes no initial file name and no chooser type.
     */
    FileChooserResult showFileMultiChooser(
            Window window,
            String title,
            String initialDirectoryPath,
            List<FileExtensionFilter> fileExtensionFilters,
            int selectedFileExtensionFilterIdx);


    FileChooserResult showDirectoryChooser(
            Window window,
            String title,
            String initialDirectoryPath);
}

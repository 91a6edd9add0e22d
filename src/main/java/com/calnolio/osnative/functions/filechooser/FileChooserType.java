/*
 * Chooses whether a single-file chooser opens or saves.
 */
package com.calnolio.osnative.functions.filechooser;

public enum FileChooserType {
    OPEN,
    SAVE
}

/*
 * Static native entry points for the Windows implementations. The class holds no state and cannot
 * be instantiated.
 */
package com.calnolio.osnative._internal.windows;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

final class WindowsNative {

    private WindowsNative() {
    }

    static native boolean verifyCertificate(byte[] certEncoded, boolean online);

    /**
     * The two atomic holders are mutable, so the native side can write values into them besides
     * returning the string array.
     */
    static native String[] openFileChooseDialog(
            long windowHandle,
            String title,
            AtomicReference<String> currentDirectory,
            String currentFilename,
            boolean multiSelect,
            boolean opensOpenDialog,
            boolean opensSelectDirectory,
            String[][] filterPatterns,
            AtomicInteger selectedIdx);
}

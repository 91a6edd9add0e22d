package com.calnolio.osnative;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.osnative.NativeAccess.Functions;
import com.calnolio.osnative.functions.UnAvailableFunctions;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;

/**
 * The groups as a caller gets them on Linux, under the two-screen Xvfb display that the README's
 * test command starts.
 */
class NativeAccessTest {

    @Test
    void uiGivesTheScreensOfTheXDisplay() {
        // orElseThrow fails the test if the UI group doesn't load on Linux.
        var ui = NativeAccess.get(Functions.UI).orElseThrow();

        // Xvfb's two screens make two devices.
        assertEquals(2, ui.getDeviceCount());
        // Each screen gets its own ID.
        assertNotEquals(ui.getDeviceID(0), ui.getDeviceID(1));
        // Xvfb runs at 144 dpi; it rounds the screen's millimetres, hence the tolerance.
        assertEquals(1.5f, ui.getDeviceScaling(0), 0.01f);
        // 144 dpi over the 96 dpi base gives 1.5.
        assertEquals(1.5f, ui.getDeviceScaling(1), 0.01f);
        // Index 2 is one past the last screen, so it is refused.
        assertThrows(IndexOutOfBoundsException.class, () -> ui.getDeviceScaling(2));
    }

    @Test
    void macOsAndWindowsGroupsAreUnavailableOnLinux() {
        for (var functions : List.of(Functions.KEYCHAIN, Functions.SD_11875,
                Functions.CERTIFICATES, Functions.FILE_CHOOSER)) {
            // get and tryGet must agree that the group is missing.
            assertTrue(NativeAccess.get(functions).isEmpty());
            var e = assertThrows(NativeLibUnavailableException.class,
                    () -> NativeAccess.tryGet(functions));
            // All four groups fail the same way: the message names the library, and the cause is
            // an UnsupportedOperationException.
            assertEquals("osnative", e.getMessage());
            assertInstanceOf(UnsupportedOperationException.class, e.getCause());
        }
    }

    @Test
    void aLibraryFoundNeitherWayIsUnavailable() {
        var functions = new UnAvailableFunctions();
        // loadLibrary doesn't throw here; it records the failure, which is read back below.
        functions.loadLibrary();

        assertTrue(functions.isUnavailable());
        var error = assertInstanceOf(UnsatisfiedLinkError.class,
                functions.getExceptionDuringLibraryLoad());
        // The failed extraction is kept beside the library path's failure.
        assertInstanceOf(IOException.class, error.getSuppressed()[0]);
    }
}

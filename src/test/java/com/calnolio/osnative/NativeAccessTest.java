package com.calnolio.osnative;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.osnative.NativeAccess.Functions;
import com.calnolio.osnative.functions.UnAvailableFunctions;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;

/**
 * The groups as a caller gets them on Linux.
 */
class NativeAccessTest {

    @Test
    void macOsAndWindowsGroupsAreUnavailableOnLinux() {
        for (var functions : List.of(Functions.KEYCHAIN, Functions.SD_11875,
                Functions.CERTIFICATES, Functions.FILE_CHOOSER)) {
            assertTrue(NativeAccess.get(functions).isEmpty());
            var e = assertThrows(NativeLibUnavailableException.class,
                    () -> NativeAccess.tryGet(functions));
            assertEquals("osnative", e.getMessage());
            assertInstanceOf(UnsupportedOperationException.class, e.getCause());
        }
    }

    @Test
    void aLibraryFoundNeitherWayIsUnavailable() {
        var functions = new UnAvailableFunctions();
        functions.loadLibrary();

        assertTrue(functions.isUnavailable());
        var error = assertInstanceOf(UnsatisfiedLinkError.class,
                functions.getExceptionDuringLibraryLoad());
        // The failed extraction is kept beside the library path's failure.
        assertInstanceOf(IOException.class, error.getSuppressed()[0]);
    }
}

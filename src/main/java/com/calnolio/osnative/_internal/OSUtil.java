package com.calnolio.osnative._internal;

import com.sun.jna.Platform;

import java.nio.file.Path;

/**
 * Answers which OS this is and where the bundled osnative library lies and is extracted to. JNA's
 * {@link Platform} does the detection, so the OS and processor names match JNA's own.
 */
public final class OSUtil {

    /** This is a static utility class. */
    private OSUtil() {}

    public static boolean isMac() {
        return Platform.isMac();
    }

    public static boolean isWindows() {
        return Platform.isWindows();
    }

    /**
     * The folder under which the extraction folder is made: the system temp folder.
     */
    public static Path getTempDirectory() {
        // The JVM's temp folder.
        return Path.of(System.getProperty("java.io.tmpdir"));
    }

    /**
     * The text hashed into the extraction folder's name: the user name, so users who share a temp
     * folder don't share one extraction folder.
     */
    public static String getUserName() {
        return System.getProperty("user.name");
    }

    /**
     * The class path folder of the bundled library for this OS and processor, such as
     * {@code linux-x86-64/}. The hyphen keeps it from being a Java package, so the named module
     * doesn't hide the resource.
     */
    public static String getResourcePrefix() {
        // JNA's prefix has no trailing slash, so one is added to join it with the file name.
        return Platform.RESOURCE_PREFIX + "/";
    }

    /**
     * The library file's suffix, dot included.
     */
    public static String getLibrarySuffix() {
        // Windows is checked first; any OS that is neither Windows nor macOS gets ".so".
        if (isWindows()) {
            return ".dll";
        }
        return isMac() ? ".dylib" : ".so";
    }
}

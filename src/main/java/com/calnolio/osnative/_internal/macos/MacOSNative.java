package com.calnolio.osnative._internal.macos;

import java.util.function.Consumer;

/**
 * This class contains a collection of JNI access to the native implementations provided by the
 * native library.
 */
final class MacOSNative {

    /** Disable automatic window tabbing on Mac OSX.*/
    native static void disableAutomaticWindowTabbing();

    /**
     * Calls certCallback once for each certificate in the named keychain, passing its encoded
     * bytes.
     */
    native static void readKeychain(String keychainName, Consumer<byte[]> certCallback);

    /** This class is for internal use only. */
    private MacOSNative() {}
}

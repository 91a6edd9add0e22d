package com.calnolio.osnative;

import com.calnolio.osnative._internal.AbstractNativeFunction;
import com.calnolio.osnative._internal.macos.KeychainFunctionsImpl;
import com.calnolio.osnative._internal.macos.SD11875FunctionsImpl;
import com.calnolio.osnative._internal.ui.UIFunctionsImpl;
import com.calnolio.osnative._internal.windows.CertificateFunctionsImpl;
import com.calnolio.osnative._internal.windows.FileChooserFunctionsImpl;
import com.calnolio.osnative.functions.CertificateFunctions;
import com.calnolio.osnative.functions.FileChooserFunctions;
import com.calnolio.osnative.functions.KeychainFunctions;
import com.calnolio.osnative.functions.NativeFunction;
import com.calnolio.osnative.functions.SD11875Functions;
import com.calnolio.osnative.functions.UIFunctions;

import java.util.Optional;

/**
 * This class contains functions to acquire an instance of a given class of native functions.
 *
 * <p>Only functions from the classes defined in {@link Functions} are allowed. Users should
 * implement some kind of fallback solution where respective functions are missing or not available
 * on a certain OS. Some functions are only available on a specific OS, check the declarations for
 * details.
 */
public final class NativeAccess {

    /** This is a static utility class. */
    private NativeAccess() {}

    /**
     * Tries to return a instance of the native functions of the given type. If the native library
     * could not be loaded or the functions are unavailable on this OS, this method will throw a
     * {@link NativeLibUnavailableException}.
     *
     * @param functions The {@link NativeFunction} class to get, see the available
     *     {@link Functions} constants.
     * @param <T> The generic term depending on the {@code functions} class parameter
     * @return An instance of the desired native functions
     */
    @SuppressWarnings("unchecked")
    public static <T extends NativeFunction> T tryGet(Functions<T> functions)
            throws NativeLibUnavailableException {
        // The same shared instance is returned on every call, so loading state persists across
        // calls.
        var function = functions.getFunction();
        // Loading happens before the availability check because a failed load is what marks the
        // function unavailable.
        function.loadLibrary();
        if (function.isUnavailable()) {
            // The exception carries the library name as its message and the recorded load failure
            // as its cause.
            throw new NativeLibUnavailableException(
                    function.getLibraryName(), function.getExceptionDuringLibraryLoad());
        }
        // The cast holds because each constant pairs its type parameter with an implementation of
        // that interface.
        return (T) function;
    }

    /**
     * Tries to return a instance of the native functions of the given type. If the native library
     * could not be loaded or the functions are unavailable on this OS, this method will return an
     * empty {@link Optional}.
     *
     * @param functions The {@link NativeFunction} class to get, see the available
     *     {@link Functions} constants.
     * @param <T> The generic term depending on the {@code functions} class parameter
     * @return An {@link Optional} containing an instance of the desired native functions
     */
    @SuppressWarnings("unchecked")
    public static <T extends NativeFunction> Optional<T> get(Functions<T> functions) {
        // Same steps as tryGet, but failure is reported through an empty Optional instead of an
        // exception.
        var function = functions.getFunction();
        function.loadLibrary();
        if (function.isUnavailable()) {
            return Optional.empty();
        }
        return Optional.of((T) function);
    }

    /**
     * Typed keys for the available native function groups, each holding one implementation
     * instance created when the class initializes.
     */
    public static final class Functions<T extends NativeFunction> {
        /** Access {@link UIFunctions}, available on all OS. */
        public static final Functions<UIFunctions> UI = new Functions<>(new UIFunctionsImpl());

        /**
         * Access to Mac OSX {@link KeychainFunctions}, available on MAC OS only.
         *
         * @implNote depends on the native library named {@code osnative}
         */
        public static final Functions<KeychainFunctions> KEYCHAIN =
                new Functions<>(new KeychainFunctionsImpl());

        /**
         * Access to Mac OSX {@link SD11875Functions}, available on MAC OS only.
         *
         * <p>Available functions:
         *
         * <ul>
         *   <li>{@link SD11875Functions#disableAutomaticWindowTabbing()}
         * </ul>
         *
         * @implNote depends on the native library named {@code osnative}
         */
        public static final Functions<SD11875Functions> SD_11875 =
                new Functions<>(new SD11875FunctionsImpl());

        /** Access to {@link CertificateFunctions}. */
        public static final Functions<CertificateFunctions> CERTIFICATES =
                new Functions<>(new CertificateFunctionsImpl());

        /** Access to {@link FileChooserFunctions}, providing a native file chooser. */
        public static final Functions<FileChooserFunctions> FILE_CHOOSER =
                new Functions<>(new FileChooserFunctionsImpl());

        /** This is for internal use only. It points to a {@code NativeFunction} dummy. */
        static final Functions<NativeFunction> EMPTY =
                new Functions<>(new AbstractNativeFunction<NativeFunction>("") {});

        /**
         * Package-private access goes through getFunction so callers cannot reach the
         * implementation before loading.
         */
        private final AbstractNativeFunction<T> function;

        /**
         * Private so that the constants below are the only valid keys.
         */
        private Functions(AbstractNativeFunction<T> function) {
            this.function = function;
        }

        /**
         * Internal function to get the native function implementation.
         *
         * @return The native function
         */
        private AbstractNativeFunction<T> getFunction() {
            return function;
        }
    }
}

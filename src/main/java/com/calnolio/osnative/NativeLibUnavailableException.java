package com.calnolio.osnative;

/**
 * This exception is thrown whenever a class of native functions is requested using {@link
 * NativeAccess#tryGet(NativeAccess.Functions)} and the accessed library is not available. This can
 * happen for a couple of reasons:
 *
 * <ul>
 *   <li><b>library is not present</b>: The library could not be found on the library path or as a
 *       resource on the class path.
 *   <li><b>loader error</b>: The library is present, but failed to be loaded. Check what the {@link
 *       Throwable} stored by this class has to say about the error.
 *   <li><b>unsupported OS</b>: The functions are set unavailable on the current OS.
 * </ul>
 */
public final class NativeLibUnavailableException extends RuntimeException {
    /**
     * The library name becomes the message, and the cause is the load error or the unsupported-OS
     * marker.
     */
    public NativeLibUnavailableException(String libraryName, Throwable cause) {
        super(libraryName, cause);
    }
}

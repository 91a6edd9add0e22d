/*
 * Loads the native library behind a set of native functions and records why it is unavailable.
 * loadLibrary tries System.loadLibrary first. If that fails, it copies the class-path resource
 * into a per-user temp directory, loads the copy with System.load and deletes it, leaving a marker
 * file when deletion fails. The failure is stored per instance and never cleared, while the static
 * set of extracted libraries is shared by all instances.
 */
package com.calnolio.osnative._internal;

import com.calnolio.osnative.functions.NativeFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public abstract class AbstractNativeFunction<T> implements NativeFunction {

    private static final String PREFIX = "com.calnolio.osnative-";
    private static final Set<String> LOADED_LIBRARIES = new HashSet<>();

    private final String libraryName;
    /**
     * Null means the functions are available. It is set by setUnavailable or by a failed load and
     * never reset, so loadLibrary returns early on every later call.
     */
    private Throwable loadException;

    protected AbstractNativeFunction(String libraryName) {
        this.libraryName = libraryName;
    }

    public Throwable getExceptionDuringLibraryLoad() {
        return loadException;
    }

    public String getLibraryName() {
        return libraryName;
    }

    /**
     * Subclass constructors call this to mark the functions unsupported on this OS. The stored
     * exception becomes the cause that NativeAccess.tryGet wraps.
     */
    public final void setUnavailable() {
        loadException =
                new UnsupportedOperationException(
                        "The native function '"
                                + getClass().getName()
                                + "' is set unavailable on "
                                + System.getProperty("os.name"));
    }

    public final void loadLibrary() {
        if (isUnavailable()) {
            return;
        }
        deleteExistingLibrary(libraryName);
        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            try {
                extractAndLoad(libraryName);
            } catch (IOException | UnsatisfiedLinkError e2) {
                // Both failures are kept: the stored error comes from System.loadLibrary, with the
                // extraction failure attached to it as suppressed.
                e.addSuppressed(e2);
                loadException = e;
            }
        }
    }

    public final boolean isUnavailable() {
        return loadException != null;
    }

    private static synchronized void extractAndLoad(String name) throws IOException {
        // Only libraries extracted here are recorded, and only after System.load succeeds, so a
        // failed extraction is retried on the next call.
        if (LOADED_LIBRARIES.contains(name)) {
            return;
        }
        // The directory name takes the first 11 characters of a hash of OSUtil.getUserName(), so
        // the same input always gives the same directory.
        var libDir =
                OSUtil.getTempDirectory()
                        .resolve(PREFIX + sha256Base64(OSUtil.getUserName()).substring(0, 11));
        try {
            // Any failure is taken to mean the directory already exists. If it truly cannot be
            // made, createTempFile below throws, and loadLibrary records that as a suppressed
            // failure.
            Files.createDirectory(libDir);
        } catch (IOException ignored) {
            // already existing
        }
        deleteStaleFiles(libDir);
        // The temp-file name is unique, so it never collides with a copy already in the directory.
        var lib = Files.createTempFile(libDir, "", OSUtil.getLibrarySuffix());
        try {
            copyResource(OSUtil.getResourcePrefix() + name + OSUtil.getLibrarySuffix(), lib);
            System.load(lib.toAbsolutePath().toString());
            LOADED_LIBRARIES.add(name);
        } finally {
            // This runs whether or not loading worked, so no extracted copy is kept. If the delete
            // fails, the copy is marked for deleteStaleFiles.
            deleteOrMark(lib);
        }
    }

    /**
     * SHA-256 yields 32 bytes, which URL-safe Base64 without padding encodes as 43 characters, so
     * taking the first 11 at the call site always fits.
     */
    private static String sha256Base64(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyResource(String name, Path to) throws IOException {
        try (var in = openResource(name)) {
            try (OutputStream outputStream = Files.newOutputStream(to)) {
                in.transferTo(outputStream);
            }
        }
    }

    private static InputStream openResource(String name) throws IOException {
        var in = AbstractNativeFunction.class.getClassLoader().getResourceAsStream(name);
        // A missing resource becomes an IOException so that loadLibrary's catch records it like
        // any other extraction failure.
        if (in == null) {
            throw new IOException("Resource not found: " + name);
        }
        return in;
    }

    private static void deleteOrMark(Path p) {
        try {
            Files.delete(p);
        } catch (IOException e) {
            try {
                Files.createFile(markedForDeletion(p));
            } catch (IOException ex) {
                // oh well... we'll try again next startup
            }
        }
    }

    private static void deleteStaleFiles(Path dir) {
        try (Stream<Path> files = Files.list(dir)) {
            files.forEach(
                    p -> {
                        var marker = markedForDeletion(p);
                        if (Files.exists(marker)) {
                            try {
                                // The file is deleted before its marker, so if the file cannot be
                                // deleted the marker stays and a later extraction tries again.
                                Files.delete(p);
                                Files.delete(marker);
                            } catch (IOException ignored) {
                                // ignored
                            }
                        }
                    });
        } catch (IOException | UncheckedIOException ignored) {
            // oh well... we'll try again next startup
        }
    }

    private static Path markedForDeletion(Path file) {
        // For example, dir/abc.so maps to dir/abc.so.delete_it in the same directory.
        return file.getParent().resolve(file.getFileName() + ".delete_it");
    }

    /**
     * Deletes a copy of the {@code osnative} library found at the resource path relative to the
     * working directory. This approach will fail silently.
     * @param libraryName the library name to delete
     */
    private static void deleteExistingLibrary(String libraryName) {
        // Only the osnative library is affected. The path is relative, so it is resolved against
        // the working directory.
        if (libraryName.equals("osnative")) {
            try {
                Files.deleteIfExists(Path.of(
                        OSUtil.getResourcePrefix() + libraryName + OSUtil.getLibrarySuffix()));
            } catch (IOException ignore) { }
        }
    }
}

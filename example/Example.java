/*
 * Prints which native function groups this machine can use. It prints the scaling of each display
 * device from the UI group, and whether KEYCHAIN, SD_11875 and CERTIFICATES load. When the file
 * chooser loads, it also prints the result of an open dialog. NativeAccess.get yields an Optional,
 * while tryGet throws NativeLibUnavailableException, which report and the chooser path both turn
 * into one line through printUnavailable.
 */
import com.calnolio.osnative.NativeAccess;
import com.calnolio.osnative.NativeAccess.Functions;
import com.calnolio.osnative.NativeLibUnavailableException;
import com.calnolio.osnative.functions.filechooser.FileChooserType;
import com.calnolio.osnative.functions.filechooser.FileExtensionFilterBuilder;

/**
 * The library's example: prints the display devices, then each OS-bound group, through
 * NativeAccess alone. Where the file chooser is available (Windows), it opens the dialog and prints
 * what was chosen.
 */
public final class Example {

    /** Only main runs. */
    private Example() {}

    public static void main(String[] args) {
        // An empty Optional means the group can't be used, so the else branch prints one line
        // instead of failing.
        NativeAccess.get(Functions.UI).ifPresentOrElse(
                ui -> {
                    for (var i = 0; i < ui.getDeviceCount(); i++) {
                        System.out.printf("UI device %d: ID %d, scaling %.2f%n",
                                i, ui.getDeviceID(i), ui.getDeviceScaling(i));
                    }
                },
                () -> System.out.println("UI: unavailable"));
        report("KEYCHAIN", Functions.KEYCHAIN);
        report("SD_11875", Functions.SD_11875);
        report("CERTIFICATES", Functions.CERTIFICATES);
        try {
            // tryGet throws rather than returning empty, so the filters are built and the dialog
            // opens only once the chooser has loaded.
            var chooser = NativeAccess.tryGet(Functions.FILE_CHOOSER);
            var filters = new FileExtensionFilterBuilder()
                    .add("Images", "png", "jpg")
                    .addAllFilesFilter("All files")
                    .build();
            // A null window leaves the dialog without an owner, there is no initial file name, and
            // index 0 preselects the first filter, Images.
            System.out.println(chooser.showFileChooser(null, "Open a file",
                    System.getProperty("user.home"), null, filters, 0, FileChooserType.OPEN));
        } catch (NativeLibUnavailableException e) {
            printUnavailable("FILE_CHOOSER", e);
        }
    }

    private static void report(String name, Functions<?> functions) {
        try {
            // The returned group is dropped; only whether tryGet throws matters here.
            NativeAccess.tryGet(functions);
            System.out.println(name + ": available");
        } catch (NativeLibUnavailableException e) {
            printUnavailable(name, e);
        }
    }

    private static void printUnavailable(String name, NativeLibUnavailableException e) {
        // The message names the library and the cause gives the reason, such as "osnative" with an
        // UnsupportedOperationException for a group this OS lacks.
        System.out.println(name + ": unavailable, " + e.getMessage() + ": " + e.getCause());
    }
}

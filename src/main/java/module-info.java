/**
 * Needs java.desktop and JNA, and exports the public API packages.
 */
module com.calnolio.osnative {
    requires java.desktop;
    requires com.sun.jna;

    exports com.calnolio.osnative.functions;
    exports com.calnolio.osnative;
    exports com.calnolio.osnative.functions.filechooser;
}

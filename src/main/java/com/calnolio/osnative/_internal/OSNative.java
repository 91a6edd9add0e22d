package com.calnolio.osnative._internal;

/**
 * This class accesses libosnative for OS inherent UI functionalities of the display devices.
 */
public final class OSNative {

    /**
     * Holds only native entry points bound by the loaded library, so calls fail until it is
     * loaded.
     */
    private OSNative() {}

    /**
     * Get the scaling of a display device.
     * @param deviceIndex index of the display device
     * @return scaling of the display device
     */
    public static native float getDeviceScaling(int deviceIndex);

    /**
     * Get the number of display devices.
     * @return number of display devices
     */
    public static native int getDeviceCount();

    /**
     * Get the ID of a display device.
     * @param deviceIndex index of the display device
     * @return ID of the display device
     */
    public static native int getDeviceID(int deviceIndex);

}

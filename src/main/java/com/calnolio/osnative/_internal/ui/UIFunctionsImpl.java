package com.calnolio.osnative._internal.ui;

import com.calnolio.osnative._internal.AbstractNativeFunction;
import com.calnolio.osnative._internal.OSNative;
import com.calnolio.osnative.functions.UIFunctions;

/**
 * The interface implementation for access to the UI functionalities provided by libosnative. This
 * class is for internal use only.
 */
public final class UIFunctionsImpl extends AbstractNativeFunction<UIFunctions>
        implements UIFunctions {

    /**
     * Never marked unavailable, so availability depends only on loading osnative.
     */
    public UIFunctionsImpl() {
        super("osnative");
    }

    @Override
    public float getDeviceScaling(int deviceIndex) {
        // The index runs over the display devices that getDeviceCount counts.
        return OSNative.getDeviceScaling(deviceIndex);
    }

    @Override
    public int getDeviceCount() {
        return OSNative.getDeviceCount();
    }

    @Override
    public int getDeviceID(int deviceIndex) {
        return OSNative.getDeviceID(deviceIndex);
    }
}

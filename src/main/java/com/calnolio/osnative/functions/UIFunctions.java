/*
 * Contract reporting a device count and, per device index, an ID and scaling.
 */
package com.calnolio.osnative.functions;

public interface UIFunctions extends NativeFunction {

    int getDeviceCount();

    int getDeviceID(int deviceIndex);

    float getDeviceScaling(int deviceIndex);
}

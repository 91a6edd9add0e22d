/*
 * Contract with one operation, disableAutomaticWindowTabbing, taking no arguments.
 */
package com.calnolio.osnative.functions;

public interface SD11875Functions extends NativeFunction {

    void disableAutomaticWindowTabbing();
}

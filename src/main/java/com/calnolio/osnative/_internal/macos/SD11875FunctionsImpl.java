/*
 * Forwards the single disableAutomaticWindowTabbing call to MacOSNative through the shared
 * osnative library. On any OS other than macOS, the constructor marks it unavailable, so loading
 * is skipped.
 */
package com.calnolio.osnative._internal.macos;

import com.calnolio.osnative._internal.AbstractNativeFunction;
import com.calnolio.osnative._internal.OSUtil;
import com.calnolio.osnative.functions.SD11875Functions;

public final class SD11875FunctionsImpl extends AbstractNativeFunction<SD11875Functions>
        implements SD11875Functions {

    public SD11875FunctionsImpl() {
        super("osnative");
        if (!OSUtil.isMac()) {
            super.setUnavailable();
        }
    }

    @Override
    public void disableAutomaticWindowTabbing() {
        MacOSNative.disableAutomaticWindowTabbing();
    }
}

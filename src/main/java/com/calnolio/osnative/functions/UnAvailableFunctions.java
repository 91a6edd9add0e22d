/*
 * Concrete raw AbstractNativeFunction subclass whose constructor passes an empty name.
 */
package com.calnolio.osnative.functions;

import com.calnolio.osnative._internal.AbstractNativeFunction;

public class UnAvailableFunctions extends AbstractNativeFunction {
    public UnAvailableFunctions() {
        super("");
    }
}

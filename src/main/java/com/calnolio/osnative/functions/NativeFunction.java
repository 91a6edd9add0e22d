package com.calnolio.osnative.functions;

/**
 * Base interface of native functions.
 */
public interface NativeFunction {
}

/*
 * The osnative library on Linux: the display devices of OSNative are the screens of the X display
 * that DISPLAY names. The display is opened for each call, so a later DISPLAY or a restarted
 * server is seen.
 */
#include <jni.h>
#include <X11/Xlib.h>

/* Opens the display and checks the index; on a bad index throws and returns NULL. */
static Display *openScreen(JNIEnv *env, jint index) {
    Display *display = XOpenDisplay(NULL);
    int count = display ? ScreenCount(display) : 0;
    if (index < 0 || index >= count) {
        if (display) {
            XCloseDisplay(display);
        }
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"),
                         "no display device at that index");
        return NULL;
    }
    return display;
}

JNIEXPORT jint JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceCount(
        JNIEnv *env, jclass cls) {
    Display *display = XOpenDisplay(NULL);
    if (!display) {
        return 0;
    }
    jint count = ScreenCount(display);
    XCloseDisplay(display);
    return count;
}

JNIEXPORT jint JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceID(
        JNIEnv *env, jclass cls, jint index) {
    Display *display = openScreen(env, index);
    if (!display) {
        return 0;
    }
    jint id = (jint) RootWindow(display, index);
    XCloseDisplay(display);
    return id;
}

JNIEXPORT jfloat JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceScaling(
        JNIEnv *env, jclass cls, jint index) {
    Display *display = openScreen(env, index);
    if (!display) {
        return 0;
    }
    /* Dots per inch over the 96 that counts as a scaling of 1. */
    float dpi = DisplayWidth(display, index) * 25.4f / DisplayWidthMM(display, index);
    XCloseDisplay(display);
    return dpi / 96;
}

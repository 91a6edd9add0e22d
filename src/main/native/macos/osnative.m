/*
 * The osnative library on macOS: the display devices of OSNative are the NSScreens, and
 * MacOSNative reads a keychain's certificates and turns automatic window tabbing off.
 * Built without ARC: what is copied is released here, and each call drains its own autorelease
 * pool, since Java's threads have none.
 */
#include <jni.h>
#import <Cocoa/Cocoa.h>
#import <Security/Security.h>

/* The screen at the index; on a bad index throws and returns nil. */
static NSScreen *screenAt(JNIEnv *env, jint index) {
    NSArray<NSScreen *> *screens = [NSScreen screens];
    if (index < 0 || index >= (jint) [screens count]) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"),
                         "no display device at that index");
        return nil;
    }
    return [screens objectAtIndex:index];
}

JNIEXPORT jint JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceCount(
        JNIEnv *env, jclass cls) {
    @autoreleasepool {
        return (jint) [[NSScreen screens] count];
    }
}

JNIEXPORT jint JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceID(
        JNIEnv *env, jclass cls, jint index) {
    @autoreleasepool {
        NSScreen *screen = screenAt(env, index);
        /* NSScreenNumber is the screen's CGDirectDisplayID. */
        NSNumber *number = [[screen deviceDescription] objectForKey:@"NSScreenNumber"];
        return (jint) [number unsignedIntValue];
    }
}

JNIEXPORT jfloat JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceScaling(
        JNIEnv *env, jclass cls, jint index) {
    @autoreleasepool {
        return (jfloat) [screenAt(env, index) backingScaleFactor];
    }
}

JNIEXPORT void JNICALL
Java_com_calnolio_osnative__1internal_macos_MacOSNative_disableAutomaticWindowTabbing(
        JNIEnv *env, jclass cls) {
    /* AppKit takes this on the main thread only. */
    void (^disable)(void) = ^{
        [NSWindow setAllowsAutomaticWindowTabbing:NO];
    };
    if ([NSThread isMainThread]) {
        disable();
    } else {
        dispatch_sync(dispatch_get_main_queue(), disable);
    }
}

JNIEXPORT void JNICALL Java_com_calnolio_osnative__1internal_macos_MacOSNative_readKeychain(
        JNIEnv *env, jclass cls, jstring keychainName, jobject certCallback) {
    const char *name = (*env)->GetStringUTFChars(env, keychainName, NULL);
    SecKeychainRef keychain = NULL;
    OSStatus opened = SecKeychainOpen(name, &keychain);
    (*env)->ReleaseStringUTFChars(env, keychainName, name);
    if (opened != errSecSuccess) {
        return;
    }
    @autoreleasepool {
        NSDictionary *query = @{
            (id) kSecClass: (id) kSecClassCertificate,
            (id) kSecMatchSearchList: @[(id) keychain],
            (id) kSecMatchLimit: (id) kSecMatchLimitAll,
            (id) kSecReturnRef: @YES
        };
        CFArrayRef certificates = NULL;
        OSStatus found = SecItemCopyMatching((CFDictionaryRef) query, (CFTypeRef *) &certificates);
        if (found == errSecSuccess) {
            jmethodID accept = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, certCallback),
                                                   "accept", "(Ljava/lang/Object;)V");
            for (CFIndex i = 0; i < CFArrayGetCount(certificates); i++) {
                SecCertificateRef certificate =
                        (SecCertificateRef) CFArrayGetValueAtIndex(certificates, i);
                CFDataRef der = SecCertificateCopyData(certificate);
                jsize length = (jsize) CFDataGetLength(der);
                jbyteArray bytes = (*env)->NewByteArray(env, length);
                (*env)->SetByteArrayRegion(env, bytes, 0, length,
                                           (const jbyte *) CFDataGetBytePtr(der));
                (*env)->CallVoidMethod(env, certCallback, accept, bytes);
                (*env)->DeleteLocalRef(env, bytes);
                CFRelease(der);
            }
            CFRelease(certificates);
        }
    }
    CFRelease(keychain);
}

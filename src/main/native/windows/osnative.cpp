/*
 * The osnative library on Windows: the display devices of OSNative are the monitors, and
 * WindowsNative gets Windows' check of a certificate chain and the shell's file dialog.
 */
#include <jni.h>
#include <windows.h>
#include <shellscalingapi.h>
#include <shobjidl.h>
#include <wincrypt.h>

#include <string>
#include <vector>

namespace {

BOOL CALLBACK addMonitor(HMONITOR monitor, HDC, LPRECT, LPARAM monitors) {
    reinterpret_cast<std::vector<HMONITOR> *>(monitors)->push_back(monitor);
    return TRUE;
}

std::vector<HMONITOR> listMonitors() {
    std::vector<HMONITOR> monitors;
    EnumDisplayMonitors(nullptr, nullptr, addMonitor, reinterpret_cast<LPARAM>(&monitors));
    return monitors;
}

/* The monitor at the index; on a bad index throws and returns null. */
HMONITOR monitorAt(JNIEnv *env, jint index) {
    auto monitors = listMonitors();
    if (index < 0 || index >= static_cast<jint>(monitors.size())) {
        env->ThrowNew(env->FindClass("java/lang/IndexOutOfBoundsException"),
                      "no display device at that index");
        return nullptr;
    }
    return monitors[index];
}

/* Java strings are UTF-16, as wchar_t is on Windows. */
std::wstring toWide(JNIEnv *env, jstring text) {
    std::wstring wide(env->GetStringLength(text), L'\0');
    env->GetStringRegion(text, 0, static_cast<jsize>(wide.size()),
                         reinterpret_cast<jchar *>(&wide[0]));
    return wide;
}

/* The item's file system path as a Java string, or null where it has none. */
jstring pathOf(JNIEnv *env, IShellItem *item) {
    PWSTR path = nullptr;
    if (FAILED(item->GetDisplayName(SIGDN_FILESYSPATH, &path))) {
        return nullptr;
    }
    jstring result = env->NewString(reinterpret_cast<const jchar *>(path),
                                    static_cast<jsize>(wcslen(path)));
    CoTaskMemFree(path);
    return result;
}

/* The paths the user chose: several from an open dialog, one from a save dialog. */
jobjectArray chosenPaths(JNIEnv *env, IFileDialog *dialog, bool opensOpenDialog) {
    std::vector<IShellItem *> items;
    IFileOpenDialog *openDialog = nullptr;
    IShellItemArray *array = nullptr;
    IShellItem *item = nullptr;
    if (opensOpenDialog && SUCCEEDED(dialog->QueryInterface(IID_PPV_ARGS(&openDialog)))) {
        DWORD count = 0;
        if (SUCCEEDED(openDialog->GetResults(&array)) && SUCCEEDED(array->GetCount(&count))) {
            for (DWORD i = 0; i < count; i++) {
                if (SUCCEEDED(array->GetItemAt(i, &item))) {
                    items.push_back(item);
                }
            }
        }
        if (array) {
            array->Release();
        }
        openDialog->Release();
    } else if (!opensOpenDialog && SUCCEEDED(dialog->GetResult(&item))) {
        items.push_back(item);
    }
    auto paths = env->NewObjectArray(static_cast<jsize>(items.size()),
                                     env->FindClass("java/lang/String"), nullptr);
    for (size_t i = 0; i < items.size(); i++) {
        env->SetObjectArrayElement(paths, static_cast<jsize>(i), pathOf(env, items[i]));
        items[i]->Release();
    }
    return paths;
}

}  // namespace

extern "C" {

JNIEXPORT jint JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceCount(
        JNIEnv *, jclass) {
    return static_cast<jint>(listMonitors().size());
}

JNIEXPORT jint JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceID(
        JNIEnv *env, jclass, jint index) {
    HMONITOR monitor = monitorAt(env, index);
    MONITORINFOEXW info = {};
    info.cbSize = sizeof(info);
    if (!monitor || !GetMonitorInfoW(monitor, &info)) {
        return 0;
    }
    // The number in the device name (\\.\DISPLAY2 gives 2) stays while other monitors come and go.
    const wchar_t *digits = wcspbrk(info.szDevice, L"0123456789");
    return digits ? _wtoi(digits) : 0;
}

JNIEXPORT jfloat JNICALL Java_com_calnolio_osnative__1internal_OSNative_getDeviceScaling(
        JNIEnv *env, jclass, jint index) {
    HMONITOR monitor = monitorAt(env, index);
    UINT dpiX = 0;
    UINT dpiY = 0;
    if (!monitor || FAILED(GetDpiForMonitor(monitor, MDT_EFFECTIVE_DPI, &dpiX, &dpiY))) {
        return 0;
    }
    return dpiX / 96.0f;
}

JNIEXPORT jboolean JNICALL
Java_com_calnolio_osnative__1internal_windows_WindowsNative_verifyCertificate(
        JNIEnv *env, jclass, jbyteArray certEncoded, jboolean online) {
    std::vector<BYTE> der(env->GetArrayLength(certEncoded));
    env->GetByteArrayRegion(certEncoded, 0, static_cast<jsize>(der.size()),
                            reinterpret_cast<jbyte *>(der.data()));
    PCCERT_CONTEXT cert = CertCreateCertificateContext(
            X509_ASN_ENCODING | PKCS_7_ASN_ENCODING, der.data(), static_cast<DWORD>(der.size()));
    if (!cert) {
        return JNI_FALSE;
    }
    CERT_CHAIN_PARA chainPara = {};
    chainPara.cbSize = sizeof(chainPara);
    CERT_CHAIN_POLICY_PARA policyPara = {};
    policyPara.cbSize = sizeof(policyPara);
    DWORD flags = CERT_CHAIN_REVOCATION_CHECK_CHAIN_EXCLUDE_ROOT;
    if (!online) {
        // Offline, revocation is read from the cache alone; what isn't cached isn't held against
        // the certificate.
        flags |= CERT_CHAIN_REVOCATION_CHECK_CACHE_ONLY | CERT_CHAIN_CACHE_ONLY_URL_RETRIEVAL;
        policyPara.dwFlags = CERT_CHAIN_POLICY_IGNORE_ALL_REV_UNKNOWN_FLAGS;
    }
    PCCERT_CHAIN_CONTEXT chain = nullptr;
    bool valid = false;
    if (CertGetCertificateChain(nullptr, cert, nullptr, cert->hCertStore, &chainPara, flags,
                                nullptr, &chain)) {
        CERT_CHAIN_POLICY_STATUS status = {};
        status.cbSize = sizeof(status);
        valid = CertVerifyCertificateChainPolicy(CERT_CHAIN_POLICY_BASE, chain, &policyPara,
                                                 &status)
                && status.dwError == 0;
        CertFreeCertificateChain(chain);
    }
    CertFreeCertificateContext(cert);
    return valid ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL
Java_com_calnolio_osnative__1internal_windows_WindowsNative_openFileChooseDialog(
        JNIEnv *env, jclass, jlong windowHandle, jstring title, jobject currentDirectory,
        jstring currentFilename, jboolean multiSelect, jboolean opensOpenDialog,
        jboolean opensSelectDirectory, jobjectArray filterPatterns, jobject selectedIdx) {
    // The dialog needs COM on this thread; a thread already set up in another mode keeps it.
    HRESULT comInit = CoInitializeEx(nullptr, COINIT_APARTMENTTHREADED | COINIT_DISABLE_OLE1DDE);
    IFileDialog *dialog = nullptr;
    jobjectArray paths = nullptr;
    if (SUCCEEDED(CoCreateInstance(opensOpenDialog ? CLSID_FileOpenDialog : CLSID_FileSaveDialog,
                                   nullptr, CLSCTX_INPROC_SERVER, IID_PPV_ARGS(&dialog)))) {
        jclass referenceClass = env->GetObjectClass(currentDirectory);
        jclass integerClass = env->GetObjectClass(selectedIdx);
        if (title) {
            dialog->SetTitle(toWide(env, title).c_str());
        }
        auto directory = static_cast<jstring>(env->CallObjectMethod(
                currentDirectory, env->GetMethodID(referenceClass, "get", "()Ljava/lang/Object;")));
        IShellItem *folder = nullptr;
        if (directory && SUCCEEDED(SHCreateItemFromParsingName(
                toWide(env, directory).c_str(), nullptr, IID_PPV_ARGS(&folder)))) {
            dialog->SetFolder(folder);
            folder->Release();
        }
        if (currentFilename) {
            dialog->SetFileName(toWide(env, currentFilename).c_str());
        }
        FILEOPENDIALOGOPTIONS options = 0;
        dialog->GetOptions(&options);
        options |= FOS_FORCEFILESYSTEM;
        if (multiSelect) {
            options |= FOS_ALLOWMULTISELECT;
        }
        if (opensSelectDirectory) {
            options |= FOS_PICKFOLDERS;
        }
        dialog->SetOptions(options);

        // Each row is {description, pattern}; the specs point into texts, which outlives them.
        jsize filterCount = env->GetArrayLength(filterPatterns);
        std::vector<std::wstring> texts;
        for (jsize i = 0; i < filterCount; i++) {
            auto row = static_cast<jobjectArray>(env->GetObjectArrayElement(filterPatterns, i));
            for (jsize j = 0; j < 2; j++) {
                auto text = static_cast<jstring>(env->GetObjectArrayElement(row, j));
                texts.push_back(toWide(env, text));
                env->DeleteLocalRef(text);
            }
            env->DeleteLocalRef(row);
        }
        std::vector<COMDLG_FILTERSPEC> specs;
        for (size_t i = 0; i < texts.size(); i += 2) {
            specs.push_back({texts[i].c_str(), texts[i + 1].c_str()});
        }
        if (filterCount > 0) {
            dialog->SetFileTypes(static_cast<UINT>(filterCount), specs.data());
            // The dialog counts file types from 1, Java from 0.
            dialog->SetFileTypeIndex(
                    env->CallIntMethod(selectedIdx, env->GetMethodID(integerClass, "get", "()I"))
                    + 1);
        }

        HRESULT shown = dialog->Show(reinterpret_cast<HWND>(static_cast<INT_PTR>(windowHandle)));
        if (SUCCEEDED(dialog->GetFolder(&folder))) {
            env->CallVoidMethod(currentDirectory,
                                env->GetMethodID(referenceClass, "set", "(Ljava/lang/Object;)V"),
                                pathOf(env, folder));
            folder->Release();
        }
        UINT typeIndex = 0;
        if (filterCount > 0 && SUCCEEDED(dialog->GetFileTypeIndex(&typeIndex))) {
            env->CallVoidMethod(selectedIdx, env->GetMethodID(integerClass, "set", "(I)V"),
                                static_cast<jint>(typeIndex) - 1);
        }
        // A cancelled dialog gives null.
        if (SUCCEEDED(shown)) {
            paths = chosenPaths(env, dialog, opensOpenDialog);
        }
        dialog->Release();
    }
    if (SUCCEEDED(comInit)) {
        CoUninitialize();
    }
    return paths;
}

}  // extern "C"

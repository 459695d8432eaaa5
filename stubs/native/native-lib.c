/*
 * Stand-in for the app's native library "native-lib" (not in the tree), which Repository loads for its
 * API keys. Built for this machine by the Maven build (gcc) into target/native. It holds no keys: every
 * getter hands back an empty string, so the app falls back to the values it gets from remote config.
 */
#include <jni.h>

#define EMPTY_GETTER(name) \
    JNIEXPORT jstring JNICALL Java_sg_torrodex_app_common_repo_Repository_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, ""); \
    }

EMPTY_GETTER(getAuthPwdSGReview)
EMPTY_GETTER(getAuthUNameSGReview)
EMPTY_GETTER(getApiKeySmartSizeProd)
EMPTY_GETTER(getFedClientIdProd)
EMPTY_GETTER(getApiKeyOneInvoiceProd)
EMPTY_GETTER(getApiKeyOneCheckoutGuestProd)
EMPTY_GETTER(getApiKeyProductProd)
EMPTY_GETTER(getApiKeyPimProd)
EMPTY_GETTER(getApiKeyOneCheckoutProd)
EMPTY_GETTER(getApiKeyMemberIdentityProd)
EMPTY_GETTER(getApiKeyMemberAddressProd)
EMPTY_GETTER(getApiKeyOptinProd)
EMPTY_GETTER(getApiKeyOnePromotionProd)

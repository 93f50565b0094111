/*
 * Stand-in for the native game engine (libSevenPortal.so), which is not in the repository.
 * It is not the engine: it only lets the Java side load and run. It holds one JNI function for
 * every native method that the Java code declares. Each call prints its name and arguments to
 * stderr (and to the file that the system property "engine.log" names, for tests), so a run shows
 * what the engine was told. A query answers false, 0 or null, unless a test
 * has told the engine its answer as the system property "engine.<method>" (or, for a query that
 * takes a string, "engine.<method>.<that string>"; "true" or a number for the other types);
 * nativeIsCPUArchitectureX86 tells this machine's real architecture, and HttpConnection's
 * basic-auth getters answer "" when not told (the code needs non-null).
 * It does, as the engine does, the two things that the Java side leaves to the engine:
 * nativeLoadDebugFlag sets Debug.PORTAL_VERSION (this stand-in's own version, ENGINE_VERSION), and
 * nativeSnwSdkInit(context) calls SnwNdkValue.init(context) and SnwNdkNativeConnector.getInstance().
 * Built by pom.xml with gcc into target/native/libSevenPortal.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* One call is written at a time: the game loop's thread and the main thread both call. */
static pthread_mutex_t call_lock = PTHREAD_MUTEX_INITIALIZER;
static int first_arg;
static FILE *call_log;

/* Writes to stderr and, while a call is told, to the test's log file. */
static void emit(const char *format, ...)
{
    va_list args;
    va_start(args, format);
    vfprintf(stderr, format, args);
    va_end(args);
    if (call_log != NULL) {
        va_start(args, format);
        vfprintf(call_log, format, args);
        va_end(args);
    }
}

static jstring system_property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, system, get_property,
            (*env)->NewStringUTF(env, name));
}

/* A call starts: also logged to the file that the system property "engine.log" names, if any. */
static void begin_call(JNIEnv *env, const char *name)
{
    jstring path = system_property(env, "engine.log");
    pthread_mutex_lock(&call_lock);
    if (path != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
        call_log = fopen(chars, "a");
        (*env)->ReleaseStringUTFChars(env, path, chars);
    }
    emit("[engine] %s(", name);
    first_arg = 1;
}

static void separate(void)
{
    if (!first_arg) emit(", ");
    first_arg = 0;
}

static void put_long(JNIEnv *env, jlong value)
{
    (void)env;
    separate();
    emit("%lld", (long long)value);
}

static void print_string(JNIEnv *env, jstring value)
{
    if (value == NULL) {
        emit("null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    emit("\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void put_string(JNIEnv *env, jstring value)
{
    separate();
    print_string(env, value);
}

static void put_object(JNIEnv *env, jobject value)
{
    separate();
    if (value == NULL) {
        emit("null");
        return;
    }
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jmethodID to_string = (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;");
    print_string(env, (jstring)(*env)->CallObjectMethod(env, value, to_string));
}

static void end_call(void)
{
    emit(")\n");
    fflush(stderr);
    if (call_log != NULL) {
        fclose(call_log);
        call_log = NULL;
    }
    pthread_mutex_unlock(&call_lock);
}

/* The engine's version, which it hands the Java side as Debug.PORTAL_VERSION. */
#define ENGINE_VERSION "1.0.0"

static void load_debug_flag(JNIEnv *env)
{
    jclass debug = (*env)->FindClass(env, "net/pelvitec/sevenfw/Debug");
    jfieldID version = (*env)->GetStaticFieldID(env, debug, "PORTAL_VERSION", "Ljava/lang/String;");
    (*env)->SetStaticObjectField(env, debug, version, (*env)->NewStringUTF(env, ENGINE_VERSION));
}

/* The SDK's values (preferences) on the given context, and the connector that tells the engine SDK events. */
static void snw_sdk_init(JNIEnv *env, jobject context)
{
    jclass value = (*env)->FindClass(env, "jp/renlarix/ndk/SnwNdkValue");
    (*env)->CallStaticObjectMethod(env, value, (*env)->GetStaticMethodID(env, value, "init",
            "(Landroid/content/Context;)Ljp/renlarix/ndk/SnwNdkValue;"), context);
    jclass connector = (*env)->FindClass(env, "jp/renlarix/ndk/SnwNdkNativeConnector");
    (*env)->CallStaticObjectMethod(env, connector, (*env)->GetStaticMethodID(env, connector, "getInstance",
            "()Ljp/renlarix/ndk/SnwNdkNativeConnector;"));
}

/* The answer a test told the engine: System.getProperty("engine.<name>[.<key>]"), or NULL. */
static jstring told_answer(JNIEnv *env, const char *name, jstring key)
{
    char property[512];
    if (key != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
        snprintf(property, sizeof property, "engine.%s.%s", name, chars);
        (*env)->ReleaseStringUTFChars(env, key, chars);
        jstring answer = system_property(env, property);
        if (answer != NULL) return answer;
    }
    snprintf(property, sizeof property, "engine.%s", name);
    return system_property(env, property);
}

/* A told answer as a number; "true" is 1. */
static jlong number(JNIEnv *env, jstring answer)
{
    const char *chars = (*env)->GetStringUTFChars(env, answer, NULL);
    jlong value = strcmp(chars, "true") == 0 ? 1 : atoll(chars);
    (*env)->ReleaseStringUTFChars(env, answer, chars);
    return value;
}

static jboolean machine_is_x86(void)
{
#if defined(__i386__) || defined(__x86_64__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callBackupCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    begin_call(env, "SnwNdkNativeConnector.callBackupCallback");
    put_object(env, a0);
    put_long(env, (jlong)a1);
    end_call();
}

JNIEXPORT jboolean JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callEnablePushNotification(JNIEnv *env, jobject self, jobject a0, jstring a1)
{
    begin_call(env, "SnwNdkNativeConnector.callEnablePushNotification");
    put_object(env, a0);
    put_string(env, a1);
    end_call();
    jstring answer = told_answer(env, "callEnablePushNotification", a1);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT jstring JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callGetAppEnvironment(JNIEnv *env, jobject self)
{
    begin_call(env, "SnwNdkNativeConnector.callGetAppEnvironment");
    end_call();
    jstring answer = told_answer(env, "callGetAppEnvironment", NULL);
    return answer;
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callInviteCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1, jstring a2, jstring a3, jstring a4)
{
    begin_call(env, "SnwNdkNativeConnector.callInviteCallback");
    put_object(env, a0);
    put_long(env, (jlong)a1);
    put_string(env, a2);
    put_string(env, a3);
    put_string(env, a4);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callLoginCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    begin_call(env, "SnwNdkNativeConnector.callLoginCallback");
    put_object(env, a0);
    put_long(env, (jlong)a1);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callLogoutCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    begin_call(env, "SnwNdkNativeConnector.callLogoutCallback");
    put_object(env, a0);
    put_long(env, (jlong)a1);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callPushNotificationCallback(JNIEnv *env, jobject self, jobject a0)
{
    begin_call(env, "SnwNdkNativeConnector.callPushNotificationCallback");
    put_object(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callRemoveAuthInfo(JNIEnv *env, jobject self)
{
    begin_call(env, "SnwNdkNativeConnector.callRemoveAuthInfo");
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callResignCallback(JNIEnv *env, jobject self)
{
    begin_call(env, "SnwNdkNativeConnector.callResignCallback");
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callWebViewCloseCallback(JNIEnv *env, jobject self)
{
    begin_call(env, "SnwNdkNativeConnector.callWebViewCloseCallback");
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callWebViewErrorCallback(JNIEnv *env, jobject self, jint a0, jstring a1)
{
    begin_call(env, "SnwNdkNativeConnector.callWebViewErrorCallback");
    put_long(env, (jlong)a0);
    put_string(env, a1);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_cancelAuthCode(JNIEnv *env, jobject self)
{
    begin_call(env, "SnwNdkNativeConnector.cancelAuthCode");
    end_call();
}

JNIEXPORT jstring JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_getAccessToken(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    begin_call(env, "SnwNdkNativeConnector.getAccessToken");
    put_object(env, a0);
    put_long(env, (jlong)a1);
    end_call();
    jstring answer = told_answer(env, "getAccessToken", NULL);
    return answer;
}

JNIEXPORT jstring JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_getFirstCommonSetting(JNIEnv *env, jobject self, jstring a0)
{
    begin_call(env, "SnwNdkNativeConnector.getFirstCommonSetting");
    put_string(env, a0);
    end_call();
    jstring answer = told_answer(env, "getFirstCommonSetting", a0);
    return answer;
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_setAuthCode(JNIEnv *env, jobject self, jobject a0, jstring a1)
{
    begin_call(env, "SnwNdkNativeConnector.setAuthCode");
    put_object(env, a0);
    put_string(env, a1);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAsyncByteArrayTask_callback(JNIEnv *env, jobject self, jint a0, jarray a1, jint a2, jstring a3, jstring a4)
{
    begin_call(env, "SnwNdkAsyncByteArrayTask.callback");
    put_long(env, (jlong)a0);
    put_object(env, a1);
    put_long(env, (jlong)a2);
    put_string(env, a3);
    put_string(env, a4);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAsyncPaymentTask_callback(JNIEnv *env, jobject self, jobject a0, jint a1, jstring a2, jint a3, jstring a4)
{
    begin_call(env, "SnwNdkAsyncPaymentTask.callback");
    put_object(env, a0);
    put_long(env, (jlong)a1);
    put_string(env, a2);
    put_long(env, (jlong)a3);
    put_string(env, a4);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAsyncReceiptTask_callback(JNIEnv *env, jobject self, jobject a0, jint a1, jstring a2, jstring a3)
{
    begin_call(env, "SnwNdkAsyncReceiptTask.callback");
    put_object(env, a0);
    put_long(env, (jlong)a1);
    put_string(env, a2);
    put_string(env, a3);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAsyncTask_callback(JNIEnv *env, jobject self, jint a0, jstring a1, jstring a2, jstring a3)
{
    begin_call(env, "SnwNdkAsyncTask.callback");
    put_long(env, (jlong)a0);
    put_string(env, a1);
    put_string(env, a2);
    put_string(env, a3);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAuthenticateTask_authenticate(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2)
{
    begin_call(env, "SnwNdkAuthenticateTask.authenticate");
    put_object(env, a0);
    put_string(env, a1);
    put_string(env, a2);
    end_call();
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAvatarTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2, jstring a3)
{
    begin_call(env, "SnwNdkAvatarTask.task");
    put_object(env, a0);
    put_string(env, a1);
    put_string(env, a2);
    put_string(env, a3);
    end_call();
    jstring answer = told_answer(env, "task", a1);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkGetFriendsTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7, jint a8, jint a9)
{
    begin_call(env, "SnwNdkGetFriendsTask.task");
    put_object(env, a0);
    put_string(env, a1);
    put_string(env, a2);
    put_string(env, a3);
    put_string(env, a4);
    put_string(env, a5);
    put_string(env, a6);
    put_string(env, a7);
    put_long(env, (jlong)a8);
    put_long(env, (jlong)a9);
    end_call();
    jstring answer = told_answer(env, "task", a1);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkListTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jint a2, jint a3)
{
    begin_call(env, "SnwNdkListTask.task");
    put_object(env, a0);
    put_string(env, a1);
    put_long(env, (jlong)a2);
    put_long(env, (jlong)a3);
    end_call();
    jstring answer = told_answer(env, "task", a1);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkStringIntTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jint a2)
{
    begin_call(env, "SnwNdkStringIntTask.task");
    put_object(env, a0);
    put_string(env, a1);
    put_long(env, (jlong)a2);
    end_call();
    jstring answer = told_answer(env, "task", a1);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkStringStringTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2)
{
    begin_call(env, "SnwNdkStringStringTask.task");
    put_object(env, a0);
    put_string(env, a1);
    put_string(env, a2);
    end_call();
    jstring answer = told_answer(env, "task", a1);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkStringTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1)
{
    begin_call(env, "SnwNdkStringTask.task");
    put_object(env, a0);
    put_string(env, a1);
    end_call();
    jstring answer = told_answer(env, "task", a1);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkVoidTask_task(JNIEnv *env, jobject self, jobject a0)
{
    begin_call(env, "SnwNdkVoidTask.task");
    put_object(env, a0);
    end_call();
    jstring answer = told_answer(env, "task", NULL);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPayment_afterAuthProcess(JNIEnv *env, jobject self)
{
    begin_call(env, "SnwNdkPayment.afterAuthProcess");
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPayment_checkReceipt(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3)
{
    begin_call(env, "SnwNdkPayment.checkReceipt");
    put_string(env, a0);
    put_string(env, a1);
    put_string(env, a2);
    put_string(env, a3);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_checkReceipt(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2, jstring a3, jstring a4)
{
    begin_call(env, "SnwNdkPaymentActivity.checkReceipt");
    put_object(env, a0);
    put_string(env, a1);
    put_string(env, a2);
    put_string(env, a3);
    put_string(env, a4);
    end_call();
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_closeTransaction(JNIEnv *env, jobject self, jstring a0)
{
    begin_call(env, "SnwNdkPaymentActivity.closeTransaction");
    put_string(env, a0);
    end_call();
    jstring answer = told_answer(env, "closeTransaction", a0);
    return answer != NULL ? (jint)number(env, answer) : 0;
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_onFailurePayment(JNIEnv *env, jobject self, jint a0, jstring a1)
{
    begin_call(env, "SnwNdkPaymentActivity.onFailurePayment");
    put_long(env, (jlong)a0);
    put_string(env, a1);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_onSuccessPayment(JNIEnv *env, jobject self)
{
    begin_call(env, "SnwNdkPaymentActivity.onSuccessPayment");
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_platform_android_gcm_handler_GcmNativeHandler_disablePushNotification(JNIEnv *env, jobject self)
{
    begin_call(env, "GcmNativeHandler.disablePushNotification");
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_platform_android_gcm_handler_GcmNativeHandler_onError(JNIEnv *env, jobject self, jint a0, jstring a1)
{
    begin_call(env, "GcmNativeHandler.onError");
    put_long(env, (jlong)a0);
    put_string(env, a1);
    end_call();
}

JNIEXPORT void JNICALL Java_jp_renlarix_platform_android_gcm_handler_GcmNativeHandler_onSuccess(JNIEnv *env, jobject self, jstring a0)
{
    begin_call(env, "GcmNativeHandler.onSuccess");
    put_string(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_BootActivity_nativeLoadDebugFlag(JNIEnv *env, jclass cls)
{
    begin_call(env, "BootActivity.nativeLoadDebugFlag");
    end_call();
    load_debug_flag(env);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_BootActivity_nativeSetReciveData(JNIEnv *env, jclass cls, jstring a0)
{
    begin_call(env, "BootActivity.nativeSetReciveData");
    put_string(env, a0);
    end_call();
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_CustomRootWebView_nativeModelResTypeParam(JNIEnv *env, jclass cls)
{
    begin_call(env, "CustomRootWebView.nativeModelResTypeParam");
    end_call();
    jstring answer = told_answer(env, "nativeModelResTypeParam", NULL);
    return answer;
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_CustomRootWebView_nativeSnwSdkVersion(JNIEnv *env, jclass cls)
{
    begin_call(env, "CustomRootWebView.nativeSnwSdkVersion");
    end_call();
    jstring answer = told_answer(env, "nativeSnwSdkVersion", NULL);
    return answer;
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetDebugConnectCheckFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    begin_call(env, "DebugLoginActivity.nativeSetDebugConnectCheckFlag");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetDebugDrawMenuNativeFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    begin_call(env, "DebugLoginActivity.nativeSetDebugDrawMenuNativeFlag");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetUseBatteryLevelFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    begin_call(env, "DebugLoginActivity.nativeSetUseBatteryLevelFlag");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetUseStoreSaveFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    begin_call(env, "DebugLoginActivity.nativeSetUseStoreSaveFlag");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeUseNative(JNIEnv *env, jclass cls)
{
    begin_call(env, "DebugLoginActivity.nativeUseNative");
    end_call();
    jstring answer = told_answer(env, "nativeUseNative", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_HttpConnection_getBasicID(JNIEnv *env, jclass cls)
{
    begin_call(env, "HttpConnection.getBasicID");
    end_call();
    jstring answer = told_answer(env, "getBasicID", NULL);
    return answer != NULL ? answer : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_HttpConnection_getBasicPass(JNIEnv *env, jclass cls)
{
    begin_call(env, "HttpConnection.getBasicPass");
    end_call();
    jstring answer = told_answer(env, "getBasicPass", NULL);
    return answer != NULL ? answer : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_SevenApplication_nativeIsCPUArchitectureX86(JNIEnv *env, jclass cls)
{
    begin_call(env, "SevenApplication.nativeIsCPUArchitectureX86");
    end_call();
    return machine_is_x86();
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_SevenApplication_nativeIsPortal(JNIEnv *env, jclass cls)
{
    begin_call(env, "SevenApplication.nativeIsPortal");
    end_call();
    jstring answer = told_answer(env, "nativeIsPortal", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_JNIonCreate(JNIEnv *env, jclass cls, jstring a0, jarray a1, jobject a2, jobject a3)
{
    begin_call(env, "sevenActivity.JNIonCreate");
    put_string(env, a0);
    put_object(env, a1);
    put_object(env, a2);
    put_object(env, a3);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_connectCallBack(JNIEnv *env, jclass cls, jstring a0, jstring a1, jarray a2, jlong a3)
{
    begin_call(env, "sevenActivity.connectCallBack");
    put_string(env, a0);
    put_string(env, a1);
    put_object(env, a2);
    put_long(env, (jlong)a3);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeCallMovePortalScene(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeCallMovePortalScene");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeCallMoveTitleScene(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeCallMoveTitleScene");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeCancelAutoPlay(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeCancelAutoPlay");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeClearDialogStack(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeClearDialogStack");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeClearScene(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeClearScene");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeClearWebView(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeClearWebView");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeConnectedInWebView(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeConnectedInWebView");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeDebugNoPFLoginFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    begin_call(env, "sevenActivity.nativeDebugNoPFLoginFlag");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeDialogDelegate(JNIEnv *env, jclass cls, jint a0)
{
    begin_call(env, "sevenActivity.nativeDialogDelegate");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeEventCustomScheme(JNIEnv *env, jclass cls, jstring a0)
{
    begin_call(env, "sevenActivity.nativeEventCustomScheme");
    put_string(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeFinish(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeFinish");
    end_call();
}

JNIEXPORT jbyte JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeGetActivityGpuAccelerationFlag(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeGetActivityGpuAccelerationFlag");
    end_call();
    jstring answer = told_answer(env, "nativeGetActivityGpuAccelerationFlag", NULL);
    return answer != NULL ? (jbyte)number(env, answer) : 0;
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeGetSimulatorSceneSevenActivity(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeGetSimulatorSceneSevenActivity");
    end_call();
    jstring answer = told_answer(env, "nativeGetSimulatorSceneSevenActivity", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeInitMyPlayData(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeInitMyPlayData");
    end_call();
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeIsShowingPlatformWebView(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeIsShowingPlatformWebView");
    end_call();
    jstring answer = told_answer(env, "nativeIsShowingPlatformWebView", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeIsSlot(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeIsSlot");
    end_call();
    jstring answer = told_answer(env, "nativeIsSlot", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeIsWaitSlot(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeIsWaitSlot");
    end_call();
    jstring answer = told_answer(env, "nativeIsWaitSlot", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeLoadDebugFlag(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeLoadDebugFlag");
    end_call();
    load_debug_flag(env);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeLoadError(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeLoadError");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeLoadWithError(JNIEnv *env, jclass cls, jint a0)
{
    begin_call(env, "sevenActivity.nativeLoadWithError");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeNextTitleSecen(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeNextTitleSecen");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnDestroy(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeOnDestroy");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnDrawFrame(JNIEnv *env, jclass cls, jobject a0)
{
    begin_call(env, "sevenActivity.nativeOnDrawFrame");
    put_object(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnPause(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeOnPause");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnResume(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeOnResume");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnStart(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeOnStart");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnStop(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeOnStop");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnSurfaceChanged(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2)
{
    begin_call(env, "sevenActivity.nativeOnSurfaceChanged");
    put_long(env, (jlong)a0);
    put_long(env, (jlong)a1);
    put_object(env, a2);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnSurfaceCreated(JNIEnv *env, jclass cls, jobject a0)
{
    begin_call(env, "sevenActivity.nativeOnSurfaceCreated");
    put_object(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnSurfaceDestroyed(JNIEnv *env, jclass cls, jobject a0)
{
    begin_call(env, "sevenActivity.nativeOnSurfaceDestroyed");
    put_object(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnTouchEvent(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
    begin_call(env, "sevenActivity.nativeOnTouchEvent");
    put_long(env, (jlong)a0);
    put_long(env, (jlong)a1);
    put_long(env, (jlong)a2);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnWindowFocusActive(JNIEnv *env, jclass cls, jint a0, jint a1)
{
    begin_call(env, "sevenActivity.nativeOnWindowFocusActive");
    put_long(env, (jlong)a0);
    put_long(env, (jlong)a1);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeReleaseEglCurrentContext(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeReleaseEglCurrentContext");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSceneNotifySurfaceChanged(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2)
{
    begin_call(env, "sevenActivity.nativeSceneNotifySurfaceChanged");
    put_long(env, (jlong)a0);
    put_long(env, (jlong)a1);
    put_object(env, a2);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSceneOnPause(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeSceneOnPause");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSceneOnResume(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeSceneOnResume");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetActivity(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
    begin_call(env, "sevenActivity.nativeSetActivity");
    put_object(env, a0);
    put_object(env, a1);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetDebugLoginId(JNIEnv *env, jclass cls, jstring a0)
{
    begin_call(env, "sevenActivity.nativeSetDebugLoginId");
    put_string(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetNowUrl(JNIEnv *env, jclass cls, jstring a0)
{
    begin_call(env, "sevenActivity.nativeSetNowUrl");
    put_string(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetScreenCoverFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    begin_call(env, "sevenActivity.nativeSetScreenCoverFlag");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetUrlScheme(JNIEnv *env, jclass cls, jobject a0, jstring a1)
{
    begin_call(env, "sevenActivity.nativeSetUrlScheme");
    put_object(env, a0);
    put_string(env, a1);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeShouldStartLoadWithRequest(JNIEnv *env, jclass cls, jstring a0)
{
    begin_call(env, "sevenActivity.nativeShouldStartLoadWithRequest");
    put_string(env, a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeShowingEndDialog(JNIEnv *env, jclass cls, jboolean a0)
{
    begin_call(env, "sevenActivity.nativeShowingEndDialog");
    put_long(env, (jlong)a0);
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSnwSdkInit(JNIEnv *env, jclass cls, jobject a0)
{
    begin_call(env, "sevenActivity.nativeSnwSdkInit");
    put_object(env, a0);
    end_call();
    snw_sdk_init(env, a0);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeStartAnimation(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeStartAnimation");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeStopAnimation(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeStopAnimation");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeStopSound(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeStopSound");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeWebViewDidFinishLoad(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeWebViewDidFinishLoad");
    end_call();
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeisSimulationMode(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeisSimulationMode");
    end_call();
    jstring answer = told_answer(env, "nativeisSimulationMode", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeisTutorialMode(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.nativeisTutorialMode");
    end_call();
    jstring answer = told_answer(env, "nativeisTutorialMode", NULL);
    return answer != NULL && number(env, answer) != 0;
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_setJNI(JNIEnv *env, jclass cls)
{
    begin_call(env, "sevenActivity.setJNI");
    end_call();
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_textFieldCallback(JNIEnv *env, jclass cls, jstring a0)
{
    begin_call(env, "sevenActivity.textFieldCallback");
    put_string(env, a0);
    end_call();
}


/*
 * Stand-in for the game's native side (the C++ game is not part of this project): the methods that
 * PurchasesManager declares native, each writing one line with its name and arguments through
 * android.util.Log under the tag "Game", so that a run and a test see what reached the game.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_belvelia_tools_PurchasesManager_reportBillingAvailable(JNIEnv *env, jclass cls)
{
    logLine(env, "reportBillingAvailable()");
}

JNIEXPORT void JNICALL Java_com_belvelia_tools_PurchasesManager_reportPrice(JNIEnv *env, jclass cls,
    jstring productID, jstring price, jstring priceCurrencyCode)
{
    const char *id = (*env)->GetStringUTFChars(env, productID, NULL);
    const char *formatted = (*env)->GetStringUTFChars(env, price, NULL);
    const char *currency = (*env)->GetStringUTFChars(env, priceCurrencyCode, NULL);
    char line[1024];
    snprintf(line, sizeof line, "reportPrice(%s, %s, %s)", id, formatted, currency);
    (*env)->ReleaseStringUTFChars(env, productID, id);
    (*env)->ReleaseStringUTFChars(env, price, formatted);
    (*env)->ReleaseStringUTFChars(env, priceCurrencyCode, currency);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_belvelia_tools_PurchasesManager_reportPurchaseFailed(JNIEnv *env, jclass cls)
{
    logLine(env, "reportPurchaseFailed()");
}

JNIEXPORT void JNICALL Java_com_belvelia_tools_PurchasesManager_reportPurchaseWithJson(JNIEnv *env, jclass cls,
    jstring productID, jstring purchaseToken, jint purchaseType)
{
    const char *id = (*env)->GetStringUTFChars(env, productID, NULL);
    const char *token = (*env)->GetStringUTFChars(env, purchaseToken, NULL);
    char line[1024];
    snprintf(line, sizeof line, "reportPurchaseWithJson(%s, %s, %d)", id, token, (int)purchaseType);
    (*env)->ReleaseStringUTFChars(env, productID, id);
    (*env)->ReleaseStringUTFChars(env, purchaseToken, token);
    logLine(env, line);
}

/*
 * Stand-in for the app's native library libnativeconfig, behind NativeConfig.nativeBaseUrl().
 * It returns the pairing API's base URL from a setting on this machine: the Java system property
 * nativeconfig.base_url, else the environment variable NATIVECONFIG_BASE_URL, else
 * http://127.0.0.1:8091/ (the TMS stand-in's default HTTP port). pom.xml builds it with gcc.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_mellatix_displaypolposhtml_network_NativeConfig_nativeBaseUrl(JNIEnv *env, jobject thiz)
{
    const char *fallback = getenv("NATIVECONFIG_BASE_URL");
    jstring def = (*env)->NewStringUTF(env, fallback && *fallback ? fallback : "http://127.0.0.1:8091/");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "nativeconfig.base_url");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key, def);
}

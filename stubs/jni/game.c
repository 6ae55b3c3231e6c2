/* Stand-in for the game's Cocos2d-x native library (libgame.so):
 * StarsMainActivity.MrNCallC(type) only reports the call through android.util.Log. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_jp_co_zenrerix_hunter_StarsMainActivity_MrNCallC(JNIEnv *env, jclass clazz, jint type)
{
    char buf[64];
    jclass log;
    jmethodID i;
    jstring tag;
    jstring msg;

    log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (i == NULL) {
        return;
    }
    snprintf(buf, sizeof(buf), "MrNCallC(%d)", (int) type);
    tag = (*env)->NewStringUTF(env, "cocos2d-x");
    msg = (*env)->NewStringUTF(env, buf);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

#include <jni.h>

JNIEXPORT jint JNICALL Java_com_soldanex_RnOnpaceWrapperModule_nativeMultiply(JNIEnv *env, jclass type, jint a, jint b) {
  return a * b;
}

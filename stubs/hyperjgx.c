/*
 * Stand-in for the native engine hyperjgx, which is not part of this project. It implements
 * HyperView's natives, draws nothing, and writes one line on standard error for each event it
 * receives: the event's kind, then its numbers in the order HyperView passes them.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_zennobex_HyperJGX_HyperView_nativeKeyEvent(JNIEnv *env,
		jobject view, jint action, jint key)
{
	fprintf(stderr, "key %d %d\n", action, key);
}

JNIEXPORT void JNICALL Java_com_zennobex_HyperJGX_HyperView_nativePenEvent(JNIEnv *env,
		jobject view, jint action, jint x, jint y, jint size)
{
	fprintf(stderr, "pen %d %d %d %d\n", action, x, y, size);
}

JNIEXPORT void JNICALL Java_com_zennobex_HyperJGX_HyperView_nativeAccEvent(JNIEnv *env,
		jobject view, jfloat x, jfloat y, jfloat z)
{
	fprintf(stderr, "acc %g %g %g\n", x, y, z);
}

JNIEXPORT void JNICALL Java_com_zennobex_HyperJGX_HyperView_nativeRender(JNIEnv *env, jobject view)
{
}

/*
 * Stand-in for the ytnetsdk native library (libytnetsdk.so) behind com.ixlerio.netsdk.JNI, a
 * vendor library not on any registry. It keeps what the library keeps for a camera: devices by id
 * (connected or not, rotation, cruise, last PTZ action) and one session per device. A device
 * connects when it is given a host, a port and a user (else 4 unknown host, 1 network error, 401
 * wrong user); a session streams a 320 x 240 picture (colour bars) from a thread of its own, ten
 * frames a second, through the ColorArray callbacks, until it is stopped. Only the calls the app
 * makes are here.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <unistd.h>

#define DEVICES 16
#define WIDTH 320
#define HEIGHT 240

struct device {
	int used, connected, rotation, cruising, ptz;
	volatile int playing;
	pthread_t thread;
	jobject colors;
};

static struct device devices[DEVICES];
static JavaVM *vm;

static struct device *find(jint did)
{
	return did > 0 && did < DEVICES && devices[did].used ? &devices[did] : NULL;
}

static void *stream(void *arg)
{
	struct device *d = arg;
	JNIEnv *env;
	jint bars[] = { 0xffffffff, 0xffffff00, 0xff00ffff, 0xff00ff00, 0xffff00ff, 0xffff0000, 0xff0000ff, 0xff000000 };
	jint row[WIDTH];
	int x, y, sized = 0;
	(*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
	jclass type = (*env)->GetObjectClass(env, d->colors);
	jmethodID dimension = (*env)->GetMethodID(env, type, "dimensionChanged", "(II)Z");
	jmethodID buffer = (*env)->GetMethodID(env, type, "getColorBuffer", "()[I");
	jmethodID ready = (*env)->GetMethodID(env, type, "frameReady", "()V");
	for (x = 0; x < WIDTH; x++)
		row[x] = bars[x * 8 / WIDTH];
	while (d->playing) {
		if (!sized)
			sized = (*env)->CallBooleanMethod(env, d->colors, dimension, WIDTH, HEIGHT);
		jintArray pixels = sized && !(*env)->ExceptionCheck(env) ? (*env)->CallObjectMethod(env, d->colors, buffer) : NULL;
		if (pixels != NULL) {
			for (y = 0; y < HEIGHT; y++)
				(*env)->SetIntArrayRegion(env, pixels, y * WIDTH, WIDTH, row);
			(*env)->DeleteLocalRef(env, pixels);
			(*env)->CallVoidMethod(env, d->colors, ready);
		}
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionClear(env);
			sized = 0;
		}
		usleep(100000);
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_init(JNIEnv *env, jclass c)
{
	return (*env)->GetJavaVM(env, &vm);
}

JNIEXPORT void JNICALL Java_com_ixlerio_netsdk_JNI_uninit(JNIEnv *env, jclass c)
{
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_createDevice(JNIEnv *env, jclass c)
{
	int did;
	for (did = 1; did < DEVICES; did++) {
		if (!devices[did].used) {
			memset(&devices[did], 0, sizeof(struct device));
			devices[did].used = 1;
			return did;
		}
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_connectDevice(JNIEnv *env, jclass c, jint did, jstring ip, jint port, jstring user, jstring pwd)
{
	struct device *d = find(did);
	if (d == NULL || ip == NULL || (*env)->GetStringLength(env, ip) == 0)
		return 4;
	if (port <= 0)
		return 1;
	if (user == NULL || (*env)->GetStringLength(env, user) == 0)
		return 401;
	d->connected = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_startSession(JNIEnv *env, jclass c, jint sid, jint channel, jobject colors)
{
	struct device *d = find(sid);
	if (d == NULL || !d->connected || d->playing)
		return -1;
	d->colors = (*env)->NewGlobalRef(env, colors);
	d->playing = 1;
	return pthread_create(&d->thread, NULL, stream, d);
}

JNIEXPORT void JNICALL Java_com_ixlerio_netsdk_JNI_stopSession(JNIEnv *env, jclass c, jint sid)
{
	struct device *d = find(sid);
	if (d == NULL || !d->playing)
		return;
	d->playing = 0;
	pthread_join(d->thread, NULL);
	(*env)->DeleteGlobalRef(env, d->colors);
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_destroyDevice(JNIEnv *env, jclass c, jint did)
{
	struct device *d = find(did);
	if (d == NULL)
		return -1;
	Java_com_ixlerio_netsdk_JNI_stopSession(env, c, did);
	d->used = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_getRotation(JNIEnv *env, jclass c, jint did)
{
	struct device *d = find(did);
	return d != NULL ? d->rotation : -1;
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_setRotation(JNIEnv *env, jclass c, jint did, jint angle)
{
	struct device *d = find(did);
	if (d == NULL || !d->connected)
		return -1;
	d->rotation = angle & 3;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_startCruise(JNIEnv *env, jclass c, jint did)
{
	struct device *d = find(did);
	return d != NULL && d->connected ? (d->cruising = 1, 0) : -1;
}

JNIEXPORT jint JNICALL Java_com_ixlerio_netsdk_JNI_stopCruise(JNIEnv *env, jclass c, jint did)
{
	struct device *d = find(did);
	return d != NULL && d->connected ? (d->cruising = 0, 0) : -1;
}

JNIEXPORT void JNICALL Java_com_ixlerio_netsdk_JNI_ptzControl(JNIEnv *env, jclass c, jint did, jint action, jint speedX, jint speedY)
{
	struct device *d = find(did);
	if (d != NULL && d->connected)
		d->ptz = action;
}

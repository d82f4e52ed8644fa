/* JNI side of net.nortara.socks.System: closes descriptors and hands the tunnel's fd to tun2socks. */
#include <jni.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_net_nortara_socks_System_jniclose(JNIEnv *env, jobject thiz, jint fd) {
    close(fd);
}

/* Connects to the Unix socket at path and passes fd with SCM_RIGHTS: 0 on success, -1 on failure. */
JNIEXPORT jint JNICALL Java_net_nortara_socks_System_sendfd(JNIEnv *env, jobject thiz, jint fd, jstring path) {
    struct sockaddr_un addr = { .sun_family = AF_UNIX };
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(addr.sun_path, chars, sizeof(addr.sun_path) - 1);
    (*env)->ReleaseStringUTFChars(env, path, chars);

    int sock = socket(AF_UNIX, SOCK_STREAM, 0);
    if (sock < 0) return -1;
    if (connect(sock, (struct sockaddr *) &addr, sizeof(addr)) < 0) {
        close(sock);
        return -1;
    }

    char byte = 0;
    struct iovec iov = { .iov_base = &byte, .iov_len = 1 };
    char control[CMSG_SPACE(sizeof(int))];
    memset(control, 0, sizeof(control));
    struct msghdr msg = { .msg_iov = &iov, .msg_iovlen = 1, .msg_control = control, .msg_controllen = sizeof(control) };
    struct cmsghdr *cmsg = CMSG_FIRSTHDR(&msg);
    cmsg->cmsg_level = SOL_SOCKET;
    cmsg->cmsg_type = SCM_RIGHTS;
    cmsg->cmsg_len = CMSG_LEN(sizeof(int));
    memcpy(CMSG_DATA(cmsg), &fd, sizeof(int));

    int sent = sendmsg(sock, &msg, 0);
    close(sock);
    return sent < 0 ? -1 : 0;
}

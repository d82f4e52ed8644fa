/*
 * Stand-in for tun2socks, built as libtun2socks.so: it forwards no packet. It takes the arguments that
 * SocksVpnService passes, listens on --sock-path, receives the tunnel's fd with SCM_RIGHTS, says on
 * stdout what it received (fd and SOCKS server) and runs until it is stopped (SIGTERM).
 */
#include <signal.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

static const char *sock_path;

static void stop(int sig) {
    static const char message[] = "tun2socks: stopped\n";
    write(STDOUT_FILENO, message, sizeof(message) - 1);
    unlink(sock_path);
    _exit(0);
}

int main(int argc, char **argv) {
    const char *server = "";
    for (int i = 1; i + 1 < argc; i++) {
        if (strcmp(argv[i], "--sock-path") == 0) sock_path = argv[++i];
        else if (strcmp(argv[i], "--socks-server-addr") == 0) server = argv[++i];
    }
    if (sock_path == NULL) {
        fprintf(stderr, "tun2socks: --sock-path is required\n");
        return 2;
    }
    setvbuf(stdout, NULL, _IONBF, 0);
    signal(SIGTERM, stop);

    struct sockaddr_un addr = { .sun_family = AF_UNIX };
    strncpy(addr.sun_path, sock_path, sizeof(addr.sun_path) - 1);
    unlink(sock_path);
    int listener = socket(AF_UNIX, SOCK_STREAM, 0);
    if (bind(listener, (struct sockaddr *) &addr, sizeof(addr)) < 0 || listen(listener, 1) < 0) {
        perror("tun2socks");
        return 1;
    }
    for (;;) {
        int conn = accept(listener, NULL, NULL);
        if (conn < 0) continue;
        char byte, control[CMSG_SPACE(sizeof(int))];
        struct iovec iov = { .iov_base = &byte, .iov_len = 1 };
        struct msghdr msg = { .msg_iov = &iov, .msg_iovlen = 1, .msg_control = control, .msg_controllen = sizeof(control) };
        struct cmsghdr *cmsg;
        if (recvmsg(conn, &msg, 0) > 0 && (cmsg = CMSG_FIRSTHDR(&msg)) != NULL && cmsg->cmsg_type == SCM_RIGHTS) {
            int fd;
            memcpy(&fd, CMSG_DATA(cmsg), sizeof(int));
            printf("tun2socks: received fd %d, socks server %s\n", fd, server);
        }
        close(conn);
    }
}

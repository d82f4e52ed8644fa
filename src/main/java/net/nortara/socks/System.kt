package net.nortara.socks

object System {
    external fun jniclose(fd: Int)
    external fun sendfd(fd: Int, sock: String): Int

    /**
     * Loads the native library on first access, before either external call runs.
     */
    init {
        java.lang.System.loadLibrary("system")
    }
}

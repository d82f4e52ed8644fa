package net.nortara.socks;

interface IVpnService {
    void stop();
}

package org.egret.runtime.launcherInterface;

/** Stand-in for the Egret runtime's player interface: the native side of a message channel. */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}

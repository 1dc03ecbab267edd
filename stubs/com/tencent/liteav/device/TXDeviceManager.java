package com.tencent.liteav.device;

/**
 * Stand-in for Tencent LiteAV's camera device manager: camera side, autofocus and torch kept as state.
 * The torch only lights on the rear camera, as on a phone.
 */
public class TXDeviceManager {
    private boolean frontCamera = true;
    private boolean autoFocus;
    private boolean torch;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        if (frontCamera) {
            torch = false;
        }
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int enableCameraAutoFocus(boolean enable) {
        autoFocus = enable;
        return 0;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocus;
    }

    public boolean enableCameraTorch(boolean enable) {
        if (enable && frontCamera) {
            return false;
        }
        torch = enable;
        return true;
    }

    public boolean isCameraTorchEnabled() {
        return torch;
    }
}

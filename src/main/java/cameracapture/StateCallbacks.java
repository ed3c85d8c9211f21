// Holds the capture session state callback that session events are forwarded to.
package cameracapture;

import android.hardware.camera2.CameraCaptureSession;

public final class StateCallbacks {
    public final CameraCaptureSession.StateCallback callback;

    public StateCallbacks(CameraCaptureSession.StateCallback callback) {
        this.callback = callback;
    }
}

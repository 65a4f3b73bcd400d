package prj.chameleon.api;

import android.graphics.Bitmap;

/** Stand-in for the channel SDK's screen capture callback. */
public interface IScreenCaptureCallback {
    Bitmap captureImage();
}

/*
 * Copies the picked image into the folder from HMLMainActivity.getSDPath() and then tells Unity.
 * DealWithPhotoResult can receive every activity result. It returns without action unless the
 * result is a successful PHOTO_REQUEST_CODE result that carries a content URI.
 */
package com.hml.sxj;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sdk.hml.HMLMainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles the result of the game's own photo request: the picked image is copied into
 * getSDPath() and its file name goes to Unity as OnPhoto.
 */
public class PhotoManager {
    private static final String TAG = "PhotoManager";
    public static final int PHOTO_REQUEST_CODE = 0x7001;
    public static final String PHOTO_FILE_NAME = "photo.jpg";

    public static void DealWithPhotoResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PHOTO_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Every pick overwrites the same photo.jpg.
        File target = new File(HMLMainActivity.getSDPath(), PHOTO_FILE_NAME);
        try {
            InputStream in = UnityPlayer.currentActivity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Unity gets only the bare file name, and only after both streams are closed. A failed
            // copy is logged, and Unity hears nothing.
            UnityPlayer.UnitySendMessage("SDKGameObject", "OnPhoto", PHOTO_FILE_NAME);
        } catch (Exception e) {
            Log.e(TAG, "copy photo failed: " + e);
        }
    }
}

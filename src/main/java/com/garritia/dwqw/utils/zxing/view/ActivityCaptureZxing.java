/*
 * Scans QR codes from the camera preview. surfaceCreated opens the default camera and arms a
 * one-shot preview callback. onPreviewFrame decodes each delivered frame and either finishes with
 * RESULT_OK and the text, or arms the callback again, so frames are decoded one at a time.
 * surfaceDestroyed clears the callback and releases the camera.
 */
package com.garritia.dwqw.utils.zxing.view;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.garritia.dwqw.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码:相机预览,逐帧用 ZXing 解码,识别成功后以 extra "code" 返回识别出的文本
 */
public class ActivityCaptureZxing extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private ViewfinderView viewfinderView;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acty_capture_zxing);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The reader looks only for QR codes, reads the text as UTF-8 and hands found result
        // points to a ViewfinderResultCallback built on the viewfinder view.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(viewfinderView));
        reader.setHints(hints);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Turns only the on-screen preview; the frame bytes passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            // Any failure while opening or starting the camera closes the screen without
            // setResult, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives for a released camera;
            // camera is set to null so a second call does nothing.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = decode(data, size.width, size.height);
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("code", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Re-armed only after a failed decode; after a success the activity finishes and asks
            // for no more frames.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 解码一帧 YUV 预览数据,未识别出二维码时返回 null
     */
    Result decode(byte[] data, int width, int height) {
        // The whole frame is scanned, not just the framing rect; in the default NV21 preview
        // format, the first width*height bytes are the luminance plane this source reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Runs on success and failure alike and clears the reader's state before the next
            // frame; decodeWithState keeps the hints given to setHints.
            reader.reset();
        }
    }
}

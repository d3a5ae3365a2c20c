/*
 * Records one short video with the device camera and stores its file path in the draft request, in
 * the slot after the selected image index. onCreate opens the camera, picks a supported video size
 * near 960x540 and configures a MediaRecorder. Once the preview surface exists, surfaceCreated
 * starts the preview and prepares the recorder. The record button starts recording and a
 * countdown; a second tap or the 15 second limit stops it, saves the path and closes the screen.
 * Each file name takes a counter kept by PreferencesManager.
 */
package com.syvinix.civitas.nuevaIncidencia;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvinix.civitasconstanti.R;

import app.util.PreferencesManager;

import model.ServiceRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * The shared draft from NuevaIncidencia.getDraft, which receives the recorded file path.
     */
    private static ServiceRequest incidencia;

    private Button recordButton;
    private Button timerButton;

    private boolean recording = false;

    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    List<Camera.Size> supportedSizes;
    Camera.Size previewSize;

    /**
     * Slot chosen by the caller; the video is stored under imageIndex + 1.
     */
    private int imageIndex;
    private String filePath;
    private PreferencesManager videoNamer;

    /**
     * Target size passed to chooseVideoSize.
     */
    private int targetWidth = 960;
    private int targetHeight = 540;

    private MediaRecorder recorder;
    private CountDownTimer timer;

    /**
     * Picks the supported size whose height is nearest the target, first among sizes whose aspect
     * ratio is within 0.2 of width/height, then among all sizes. With 960x540 (ratio 1.78),
     * 1280x720 qualifies and is chosen over 640x480 (ratio 1.33, off by 0.44), even though 480 is
     * nearer 540. If no size passes the ratio test, 640x480 would win over 1280x720. Returns null
     * for a null or empty list.
     */
    private Camera.Size chooseVideoSize(List<Camera.Size> choices, int width, int height) {

        double aspectTollerance = 0.2;
        double targetRatio = (double) width / height;

        if (choices == null) return null;

        // Per prima cosa provo a cercare un video che combini le seguenti condizioni :
        // Rapporto di aspetto vicino al rapporto target
        // Altezza simile all'altezza target
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : choices) {
            Log.d("Camera", "Checking size " + size.width + "w " + size.height + "h");
            double ratio = (double) size.width / size.height;
            // Sizes whose ratio differs from the target by more than the tolerance are skipped in
            // this first pass.
            if (Math.abs(ratio - targetRatio) > aspectTollerance) continue;
            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - height);
            }
        }

        // Fallback in caso i requisiti non vengano rispettati
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : choices) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Runs only once the surface exists, since the preview and the recorder both need its Surface;
     * prepare must come after all the setters in setupRecorder. A failure shows an error toast and
     * closes the screen, as the recorder cannot start unprepared.
     */
    private void prepareRecorder() {
        try {
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            recorder.prepare();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * MediaRecorder needs its sources set before the output format, and the format before the
     * encoders and size, so these calls keep that order. A null previewSize makes the size call
     * throw, which the catch in onCreate turns into an error toast and finish.
     */
    private boolean setupRecorder() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    recordOrStop();
                }
            }
        });

        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Reaching 15000 ms raises MAX_DURATION_REACHED, which the info listener above turns into
        // a stop.
        recorder.setMaxDuration(15000);
        recorder.setVideoEncodingBitRate(860000);
        recorder.setVideoSize(previewSize.width, previewSize.height);

        // Portrait displays get a 90 degree hint so that players show the clip upright.
        if (getOrientationCompat() == Configuration.ORIENTATION_PORTRAIT) recorder.setOrientationHint(90);

        // Reads the counter and then increments it, so the next recording gets a new file name.
        filePath = getFilesDir() + "/video" + videoNamer.getVideoId() + ".mp4";
        videoNamer.increment();
        recorder.setOutputFile(filePath);

        surfaceView = findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        // Registering this activity leads to surfaceCreated, which prepares the recorder.
        surfaceHolder.addCallback(this);

        return true;
    }

    public void recordOrStop() {
        if (recording) {
            recording = false;
            // After stop, reset and release the recorder cannot be used again, and the screen
            // finishes right after.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when no data was recorded yet: that file holds no video, so the
                // slot is left empty
                new File(filePath).delete();
                recorder.release();
                finish();
                return;
            }
            recorder.reset();
            recorder.release();

            // Records the path as both the local and the remote entry for slot imageIndex + 1.
            incidencia.putImageUrl(imageIndex + 1, filePath);
            incidencia.putRemoteImage(imageIndex + 1, filePath);

            Log.d("DEBUG", "Pes en bytes: " + new File(filePath).length());
            finish();
        } else {
            recording = true;
            // The preview camera is released before starting, so the recorder, which was given no
            // Camera object, can open the device itself.
            camera.release();
            recorder.start();

            // Counts down from 16 s in one-second steps for display only; the real limit is the
            // recorder's 15 s maximum duration.
            timer = new CountDownTimer(16000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long sec = millisUntilFinished / 1000;
                    timerButton.setText(sec + " s");
                }

                @Override
                public void onFinish() {
                    timerButton.setText("0 s");
                }
            }.start();
        }
    }

    public int getOrientationCompat() {
        Display display = getWindowManager().getDefaultDisplay();

        // Compares the default display's width and height: equal gives square, narrower than tall
        // gives portrait, otherwise landscape.
        if (display.getWidth() == display.getHeight()) return Configuration.ORIENTATION_SQUARE;
        return display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onBackPressed() {
        camera.release();
        recorder.release();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The video theme applies only on API 21 and above, and it is set before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setTheme(R.style.AppThemeVideo);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        videoNamer = PreferencesManager.getInstance();
        videoNamer.init(this);

        imageIndex = getIntent().getExtras().getInt("ImagenSelected");
        incidencia = NuevaIncidencia.getDraft();

        timerButton = findViewById(R.id.timer);

        recordButton = findViewById(R.id.rec);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordButton.setText(getString(R.string.txt_stop));
                recordOrStop();
            }
        });

        try {
            camera = Camera.open();

            // Camera.open() returns null on devices with no back-facing camera, so the first
            // camera id is tried instead.
            if (camera == null) camera = Camera.open(0);

            supportedSizes = camera.getParameters().getSupportedVideoSizes();
            // A camera with no separate video sizes gives null: its preview sizes serve for video.
            if (supportedSizes == null) supportedSizes = camera.getParameters().getSupportedPreviewSizes();
            previewSize = chooseVideoSize(supportedSizes, targetWidth, targetHeight);
            setupRecorder();
        } catch (Exception ex) {
            // Any failure while opening or configuring the camera shows an error toast and closes
            // the screen.
            Toast.makeText(this, getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen releases both the camera and the recorder, stops the countdown and
        // finishes, so recording never carries on in the background. Both are null when opening the
        // camera failed.
        if (camera != null) camera.release();
        if (recorder != null) recorder.release();
        if (timer != null) timer.cancel();
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        prepareRecorder();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { }
}

/*
 * Robolectric tests of the scan library's camera screen, driven through its views and static
 * fields. setUp registers a back camera as id 0 and a front camera as id 1 and resets the static
 * state that outlives each activity; helpers then play the window system (giving the preview a
 * surface), the device (supplying JPEG bytes) and the user (holding the capture button). Tests
 * cover which camera opens and with which parameters, the path from captured bytes to the shown
 * bitmap, flash and camera switching, finishing with or without a result, and cleanup on destroy.
 */
package com.scanlibrary.cammera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scanlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Before
    public void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The static fields persist across tests, so each one starts from id 1, flash off and no
        // captured picture.
        CameraActivity.currentCameraId = 1;
        CameraActivity.flashflag = false;
        CameraActivity.capturedbitmapfirst = null;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The window system's part: it creates and sizes the surface of the Preview in frame. */
    public static Preview showPreview(CameraActivity activity) {
        // The Preview is expected as the frame layout's first child; calling the surface callbacks
        // by hand stands in for the window creating a 500 x 400 surface.
        Preview preview = (Preview) ((FrameLayout) activity.findViewById(R.id.frame)).getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), PixelFormat.OPAQUE, 500, 400);
        return preview;
    }

    /** A JPEG whose left half is red and right half blue. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the left half makes drawColor paint only there, leaving the right half blue.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picture goes through JPEG compression, which is why isRed compares against
        // thresholds instead of exact values.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * Holds the capture button for the given time, as a user would. The device's part: where
     * ShadowCamera hands the app's callback an empty picture, this hands it the JPEG.
     */
    public static void hold(CameraActivity activity, long millis, final byte[] jpeg) {
        // The activity's own callback is kept and wrapped, so its decoding and display still run,
        // only on these bytes; the camera argument is passed on unchanged.
        final Camera.PictureCallback app = activity.pictureCallback;
        activity.pictureCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                app.onPictureTaken(jpeg, camera);
            }
        };
        View capture = activity.findViewById(R.id.capture);
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper by millis lets any delayed work the press schedules run before
        // the release arrives.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        capture.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static CameraActivity open() {
        // setup drives the activity through create, start, resume and making it visible.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        showPreview(activity);
        return activity;
    }

    private static Bitmap shownPicture(CameraActivity activity) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.mainimage)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static boolean isRed(int pixel) {
        // Red counts as a strong red channel with little blue, enough to tell the two halves apart
        // after compression and scaling.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void openConfiguresTheCameraThatCurrentCameraIdSelects() {
        Camera camera = open().preview.camera;

        // With currentCameraId set to 1 in setUp, this expects camera id 0 to have been opened and
        // configured.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(800, parameters.getPictureSize().width);
        assertEquals(ImageFormat.JPEG, parameters.getPictureFormat());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void cameraThatDidNotOpenShowsToastAndEnds() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // showPreview is skipped, so surfaceCreated never runs and only surfaceChanged arrives;
        // the screen is expected to toast the failure and finish.
        activity.preview.surfaceChanged(activity.preview.getHolder(), PixelFormat.OPAQUE, 500, 400);

        assertEquals("Problem Opening the camera,Please reboot the system", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void holdingCaptureTakesAndShowsThePictureTurned90() {
        CameraActivity activity = open();
        ImageView anim = activity.findViewById(R.id.iv_anim);
        final byte[] picture = jpeg(2000, 1500);

        // A one-second hold is expected to show no picture yet, only the second animation view.
        hold(activity, 1000, picture);
        assertNull(shownPicture(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_anim2).getVisibility());

        // A second press starts the frame animation; three more seconds of looper time then let
        // the capture finish and hide it.
        activity.findViewById(R.id.capture).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(((AnimationDrawable) anim.getDrawable()).isRunning());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Bitmap shown = shownPicture(activity);
        assertSame(CameraActivity.capturedbitmapfirst, shown);
        assertEquals(View.INVISIBLE, anim.getVisibility());
        // Decoded at a quarter (2000 -> 500, the last halving that stays above the screen's
        // height), scaled to screen height x width, then turned clockwise: the red left half is on top.
        assertEquals(activity.screenWidth, shown.getWidth());
        assertEquals(activity.screenHeight, shown.getHeight());
        // Sampling the middle column at a quarter and three quarters of the height tells which
        // half ended up on top.
        assertTrue(isRed(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)));
        assertFalse(isRed(shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4)));
    }

    @Test
    public void pictureFromCameraIdZeroIsTurnedTheOtherWay() {
        // Id 0 is the back camera from setUp; its picture is expected turned the opposite way,
        // with red at the bottom.
        CameraActivity.currentCameraId = 0;
        CameraActivity activity = open();

        // A 3000 ms hold is expected to capture in a single press, unlike the 1000 ms hold above.
        hold(activity, 3000, jpeg(800, 600));

        Bitmap shown = shownPicture(activity);
        assertTrue(isRed(shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4)));
        assertFalse(isRed(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)));
    }

    @Test
    public void flashSwapsInAPreviewThatTurnsTheTorchOnThenOff() {
        CameraActivity activity = open();
        Camera before = activity.preview.camera;

        // Turning flash on is expected to release the old camera and put a new Preview in the
        // frame, which needs a surface before it opens a camera.
        activity.findViewById(R.id.flash).performClick();
        assertTrue(CameraActivity.flashflag);
        assertTrue(shadowOf(before).isReleased());
        Preview preview = showPreview(activity);
        assertSame(activity.preview, preview);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview.camera.getParameters().getFlashMode());

        // The second click turns flash off; the newest Preview again needs a surface before its
        // parameters can be read.
        activity.findViewById(R.id.flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, showPreview(activity).camera.getParameters().getFlashMode());
    }

    @Test
    public void switchOpensTheCameraFacingTheOtherWay() {
        CameraActivity activity = open();
        Preview before = activity.preview;

        activity.findViewById(R.id.front).performClick();

        assertEquals(0, CameraActivity.currentCameraId);
        assertNotSame(before, showPreview(activity));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void switchWithoutACameraFacingTheOtherWayChangesNothing() {
        // Only a back camera is registered, so there is none facing the other way; the id and the
        // Preview are expected to stay as they were.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraActivity activity = open();
        Preview before = activity.preview;

        activity.findViewById(R.id.front).performClick();

        assertEquals(1, CameraActivity.currentCameraId);
        assertSame(before, ((FrameLayout) activity.findViewById(R.id.frame)).getChildAt(0));
    }

    @Test
    public void doneEndsWithResultOkOnlyAfterACapture() {
        CameraActivity activity = open();
        // Before any capture, the done button must leave the screen open.
        activity.findViewById(R.id.blurr).performClick();
        assertFalse(activity.isFinishing());

        hold(activity, 3000, jpeg(800, 600));
        activity.findViewById(R.id.blurr).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backButtonAndSystemBackEndTheScreen() {
        CameraActivity activity = open();
        activity.findViewById(R.id.iv_Back).performClick();
        assertTrue(activity.isFinishing());

        activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingAsksBothInterstitialsToLoad() {
        open();
        // Each of the two ad log tags is expected to receive exactly one line when the screen
        // opens.
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
    }

    @Test
    public void leavingRecyclesThePictureAndEmptiesTheLayout() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        showPreview(activity);
        hold(activity, 3000, jpeg(800, 600));
        // A reference is kept because destroy clears the static field.
        Bitmap picture = CameraActivity.capturedbitmapfirst;
        ViewGroup layout = activity.findViewById(R.id.mainrelativelayout);

        // Running pause, stop and destroy in order is expected to recycle the picture, clear the
        // static field and empty the main layout.
        controller.pause().stop().destroy();

        assertTrue(picture.isRecycled());
        assertNull(CameraActivity.capturedbitmapfirst);
        assertEquals(0, layout.getChildCount());
    }
}

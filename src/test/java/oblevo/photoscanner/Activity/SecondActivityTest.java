/*
 * Runs the launcher through the camera screen in Robolectric, passing results between the
 * activities by hand. The first test captures a picture, ends the camera screen with its result,
 * delivers that result to the launcher, then destroys the camera screen to check that the
 * launcher's copy outlives the recycled original and that the editor starts. The second test
 * delivers a cancelled result and expects the launcher to finish without starting anything.
 */
package oblevo.photoscanner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.scanlibrary.cammera.CameraActivity;
import com.scanlibrary.cammera.CameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/** The start: `mvn -B test -Dtest=SecondActivityTest` runs the launcher in Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondActivityTest {

    @Test
    public void launcherOpensCameraThenEditorWithACopyOfThePicture() {
        // A registered camera lets the camera screen open one and capture.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ShadowActivity.IntentForResult forCamera = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), forCamera.intent.getComponent().getClassName());

        // The camera screen is built from the very intent the launcher started, so the result can
        // be matched back to it.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, forCamera.intent).setup();
        CameraActivityTest.showPreview(camera.get());
        CameraActivityTest.hold(camera.get(), 3000, CameraActivityTest.jpeg(800, 600));
        camera.get().findViewById(com.scanlibrary.R.id.blurr).performClick();
        // The width is read now because destroy recycles and clears capturedbitmapfirst.
        int width = CameraActivity.capturedbitmapfirst.getWidth();
        shadowOf(second).receiveResult(forCamera.intent, shadowOf(camera.get()).getResultCode(), null);
        // Destroy comes after the result is delivered, so the copy already exists when the
        // original is recycled.
        camera.pause().stop().destroy();

        assertFalse(SecondActivity.bitmap.isRecycled());
        assertEquals(width, SecondActivity.bitmap.getWidth());
        assertEquals(EditingActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertFalse(second.isFinishing());
    }

    @Test
    public void cancelledCameraEndsTheApp() {
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        Intent forCamera = shadowOf(second).getNextStartedActivity();

        // A cancelled result fails the result-code check in onActivityResult, so the launcher
        // takes the finish branch.
        shadowOf(second).receiveResult(forCamera, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }
}

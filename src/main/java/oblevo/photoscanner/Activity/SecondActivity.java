package oblevo.photoscanner.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.scanlibrary.cammera.CameraActivity;

/**
 * The launcher. Opens the camera screen; when it comes back with a picture, keeps a copy of it and
 * opens the editor, otherwise ends.
 */
public class SecondActivity extends Activity {

    private static final int REQ_CODE_CAMERA = 100;
    /**
     * The picture the editor starts from. A copy, because CameraActivity.onDestroy recycles
     * capturedbitmapfirst.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, CameraActivity.class), REQ_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_CAMERA && resultCode == RESULT_OK && CameraActivity.capturedbitmapfirst != null) {
            bitmap = CameraActivity.capturedbitmapfirst.copy(Bitmap.Config.ARGB_8888, true);
            startActivity(new Intent(this, EditingActivity.class));
        } else {
            finish();
        }
    }
}

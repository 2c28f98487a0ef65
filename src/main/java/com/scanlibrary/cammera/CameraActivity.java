/*
 * Shows a live camera preview and takes one photo when the capture button is held for a set delay,
 * then finishes with RESULT_OK, leaving the image in a static field. A Preview view owns the open
 * camera. The flash and switch-camera buttons change the static flashflag or currentCameraId and
 * then replace the Preview, because Preview reads those fields only when its surface is created
 * and changed. The delayed runnable calls takePicture, and pictureCallback scales and rotates the
 * JPEG into capturedbitmapfirst and displays it. AdMob and Facebook interstitials are loaded in
 * onCreate, and the AdMob one is shown on back press.
 */
package com.scanlibrary.cammera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.scanlibrary.R;

import java.io.ByteArrayInputStream;

public class CameraActivity extends Activity implements View.OnClickListener {

    private int REQ_CODE_PICK_IMAGE = 0;

    /**
     * Assigned in onCreate before any capture can run; the delayed capture passes it to
     * takePicture.
     */
    Camera.PictureCallback pictureCallback;
    /**
     * Holds the resized, rotated photo for readers outside this activity. onPictureTaken sets it,
     * and onDestroy recycles it and sets it to null, so it must be read before this activity is
     * destroyed.
     */
    public static Bitmap capturedbitmapfirst;
    /**
     * Only the value 0 lets onPictureTaken store a photo; larger values just show a toast.
     */
    int pictureCount = 0;
    ImageView secondAnimImage;
    ImageView mainImage;
    // Scaling variables
    int screenHeight;
    int screenWidth;
    private Handler handler;
    Runnable captureRunnable;
    Animation slideUpAnimation;
    Bitmap scaledBitmap;
    Bitmap originalBitmap;
    Bitmap cachedBitmap;
    FrameLayout previewContainer;
    /**
     * The current preview view, whose camera field is the open device. Buttons replace the whole
     * view to reopen the camera with new settings.
     */
    Preview preview;
    int halfScreenWidth = 0;
    /**
     * Read by Preview.surfaceCreated: 1 opens camera index 0, and any other value opens index 1.
     * It also picks the rotation in onPictureTaken: 90 for 1, 270 otherwise. Being static, the
     * choice outlives this activity instance.
     */
    public static int currentCameraId = 1;
    /**
     * Read by Preview.surfaceChanged to pick torch or off flash mode; being static, a newly built
     * Preview sees it.
     */
    public static boolean flashflag = false;
    private boolean isFirst = true;
    static long startTime = 0;
    /**
     * How long, in milliseconds, the capture button must stay down before the photo is taken.
     */
    private long DELAY_TIME = 3000;
    /**
     * Stays true until the delayed capture runs. After that, capture-button touches are ignored
     * and the done button becomes active.
     */
    private boolean first = true;
    ImageView captureButton,animImage, doneButton, frontButton, flashButton;
    private AnimationDrawable frameAnimation;
//fb Ad
    private InterstitialAd interstitialAdFB;
//Admob AD

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Opens the camera at camId and turns any failure into a null return instead of an exception.
     */
    private Camera getCameraInstance(int camId) {
        Camera c = null;
        try {
            c = Camera.open(camId); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Requests a new AdMob interstitial into mInterstitialAdMob, which must already have been
     * built by showAdmobFullAd.
     */
    private void loadAdmobAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);

    }
    /**
     * Creates the Facebook interstitial and starts loading it; its dismiss callback reloads it so
     * a fresh ad is ready for the next show.
     */
    private void loadFBInterstitialAd(){
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // load the ad
        interstitialAdFB.loadAd();
    }

    /**
     * Builds the AdMob interstitial with the ad unit from resources and a listener that reloads
     * after each close. It neither loads nor shows anything itself; onCreate calls loadAdmobAd
     * next.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd(){
        com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(this);

        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_full_screen11));


        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitial;
    }


    /**
     * Shows the AdMob ad only if one has finished loading, so a call made before loading completes
     * does nothing.
     */
    private void showAdmobInterstitial(){
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Applies the same guard to the Facebook ad: nothing happens until isAdLoaded is true.
     */
    private void showFBInterstitial(){
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback and emptying
     * every ViewGroup after its children are visited, so drawables stop referring to views.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Decodes the JPEG bytes at a power-of-two subsample, then scales to exactly reqWidth by
     * reqHeight and rotates. Example: a 4000x3000 picture with reqWidth 1920 and reqHeight 1080
     * halves once (2000 > 1920, then 1000 stops the loop), so scale is 2 and the decode is about
     * 2000x1500. The matrix scales by 0.96 and 0.72 to 1920x1080, and a 90 degree turn gives
     * 1080x1920.
     */
    public Bitmap getResizedOriginalBitmap(byte[] dataPicture, int reqWidth, int reqHeight, int angle) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(dataPicture), null,
                options);
        int width = options.outWidth, height = options.outHeight;
        int scale = 1;
        // Halves while the next halving still stays above reqWidth, so the subsampled width never
        // drops below reqWidth. Only width drives the choice; height just follows. If decoding the
        // bounds failed, outWidth is -1 and the loop stops at scale 1.
        while (true) {
            if (width / 2 <= reqWidth) {
                break;
            }
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = scale;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(
                        dataPicture), null,
                options);
        Matrix matrix = new Matrix();
        // Uses the estimated halved size rather than bmp's actual size. The two factors differ
        // when the aspect ratios differ, so the image is stretched to fill reqWidth by reqHeight
        // before rotation.
        matrix.postScale((float) reqWidth / width, (float) reqHeight
                / height);
        matrix.postRotate(angle);
        // Filtering smooths the scaling. If decoding failed, bmp is null and this throws, and
        // onPictureTaken catches it.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), matrix, true);
    }

    /**
     * super finishes the activity first, and then the AdMob ad is shown if one is loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdmobInterstitial();
    }

    /**
     * Only the back control is handled, by finishing without setting a result.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_Back) {
            finish();
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_camera);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        // The ad object must exist before loadAdmobAd uses it, hence this order.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        loadFBInterstitialAd();

        screenWidth = displaymetrics.widthPixels;

        screenHeight = displaymetrics.heightPixels;
        halfScreenWidth = screenWidth / 2;
        flashButton = (ImageView) findViewById(R.id.flash);
        secondAnimImage = (ImageView) findViewById(R.id.iv_anim2);
        animImage = (ImageView) findViewById(R.id.iv_anim);
        captureButton = (ImageView) findViewById(R.id.capture);
        mainImage = (ImageView) findViewById(R.id.mainimage);
        // The capture sequence runs only while first is true: a press starts the animation and
        // schedules the photo, and a release before the delay cancels it.
        captureButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(first) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:


                            animImage.setVisibility(View.VISIBLE);
                            secondAnimImage.setVisibility(View.INVISIBLE);
                            // The layout must give animImage an AnimationDrawable, or this cast
                            // fails.
                            frameAnimation = (AnimationDrawable) animImage.getDrawable();
                            frameAnimation.setCallback(animImage);
                            frameAnimation.setVisible(true, true);
                            frameAnimation.start();

                            try {
                                // A new Handler is created on each press, bound to the main looper
                                // because touch events arrive on that thread.
                                handler = new Handler();

                                // Take the picture once the button has been held for DELAY_TIME
                                captureRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        first = false;
                                        frameAnimation.stop();
                                        animImage.setVisibility(View.INVISIBLE);
                                        // takePicture returns at once; the JPEG arrives later in
                                        // pictureCallback.
                                        preview.camera.takePicture(null, null, pictureCallback);
                                        handler.removeCallbacks(this);


                                    }
                                };
                                // If the button is released before 3000 ms, ACTION_UP removes this
                                // runnable and no picture is taken.
                                handler.postDelayed(captureRunnable, DELAY_TIME);

                            } catch (Exception e) {

                                Toast.makeText(getApplicationContext(), "Sorry Failed to capture Image", Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            // Cancels the pending capture on an early release; once the runnable
                            // has run, this removal has no effect.
                            handler.removeCallbacks(captureRunnable);
                            animImage.setVisibility(View.INVISIBLE);
                            secondAnimImage.setVisibility(View.VISIBLE);
                }

            }
                return false;
            }


        });
        // Toggles flashflag and rebuilds the preview. Releasing the camera and adding a new
        // Preview makes surfaceCreated reopen it and surfaceChanged apply torch or off mode from
        // the new flag. The two branches differ only in the flag value they set.
        flashButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (flashflag == false) {

                    flashflag = true;
                    // The preview callback is cleared before release so that no frame is delivered
                    // to the released camera.
                    preview.camera.setPreviewCallback(null);
                    preview.camera.release();
                    // Nulling the field keeps the old Preview's surfaceDestroyed from releasing
                    // the same camera again.
                    preview.camera = null;
                    preview = new Preview(CameraActivity.this);
                    previewContainer.removeAllViews();
                    previewContainer.addView(preview);


                } else {
                    flashflag = false;
                    preview.camera.setPreviewCallback(null);
                    preview.camera.release();
                    preview.camera = null;
                    preview = new Preview(CameraActivity.this);
                    previewContainer.removeAllViews();
                    previewContainer.addView(preview);

                }

            }
        });

        // Swaps between camera index 0 and 1 by flipping currentCameraId and rebuilding the
        // preview, but only after a camera facing the target direction is found; if none exists,
        // the loop ends without any change.
        frontButton = (ImageView) findViewById(R.id.front);
        frontButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int cameraCount = Camera.getNumberOfCameras();
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (currentCameraId == 1) {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            preview.camera.setPreviewCallback(null);
                            preview.camera.release();
                            preview.camera = null;
                            // The camera opened here lands in the outgoing Preview, whose
                            // surfaceDestroyed releases it once removeAllViews detaches that view.
                            preview.camera = getCameraInstance(0);
                            preview = new Preview(CameraActivity.this);
                            Log.e("CameraActivity", "Front Camera to Back");
                            currentCameraId = 0;
                            // Both branches of isFirst perform the same swap, so the flag does not
                            // change the result.
                            if (isFirst) {
                                previewContainer.removeAllViews();
                                previewContainer.addView(preview);
                            } else {
                                previewContainer.removeAllViews();
                                previewContainer.addView(preview);
                            }
                            // Stops after the first matching camera so the swap happens once per
                            // click.
                            break;
                        }
                    } else {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            preview.camera.setPreviewCallback(null);
                            preview.camera.release();
                            preview.camera = null;
                            preview.camera = getCameraInstance(1);
                            preview = new Preview(CameraActivity.this);
                            currentCameraId = 1;
                            Log.e("CameraActivity", "Back Camera to Front");

                            if (isFirst) {
                                previewContainer.removeAllViews();
                                previewContainer.addView(preview);
                            } else {
                                previewContainer.removeAllViews();
                                previewContainer.addView(preview);
                            }
                            break;
                        }
                    }
                }


            }
        });


        // Finishing with RESULT_OK hands over the photo only through the static
        // capturedbitmapfirst; no Intent data is attached.
        doneButton = (ImageView) findViewById(R.id.blurr);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!first) {
                    handler.removeCallbacks(captureRunnable);
                    animImage.setVisibility(View.INVISIBLE);
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }
        });


        // screenHeight is passed as the width and screenWidth as the height because the rotation
        // swaps the axes, so the result matches the portrait screen. With currentCameraId 1
        // (camera index 0) the JPEG turns 90 degrees, otherwise 270.
        pictureCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    if(pictureCount==0) {
                        if(currentCameraId == 1) {
                            capturedbitmapfirst = getResizedOriginalBitmap(data, screenHeight, screenWidth, 90);
                        }
                            else {
                            capturedbitmapfirst = getResizedOriginalBitmap(data, screenHeight, screenWidth, 270);
                            }
                            mainImage.setImageBitmap(capturedbitmapfirst);
                    }else if (pictureCount > 0){
                        Toast.makeText(getApplicationContext(),"Max Two Pictures", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Decode or scaling failures are only printed; capturedbitmapfirst keeps its
                    // previous value, and the done button still finishes with RESULT_OK.
                    e.printStackTrace();
                }
            }
        };
        // Adding the Preview to the container creates its surface, which opens and configures the
        // camera through Preview's callbacks.
        preview = new Preview(this);
        previewContainer = (FrameLayout) findViewById(R.id.frame);
        previewContainer.addView(preview);

    }

    /**
     * Detaches drawables from the view tree, then recycles any bitmaps still held, skipping those
     * already recycled.
     */
    @Override
    protected void onDestroy() {

        try {
            // Any failure while unbinding is swallowed so that the bitmaps below are still
            // recycled.
            View view = findViewById(R.id.mainrelativelayout);
            unbindDrawables(view);
            System.gc();
        } catch (Exception e) {

        }

        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
            System.gc();
        }
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
            System.gc();
        }
        if (capturedbitmapfirst != null && !capturedbitmapfirst.isRecycled()) {
            capturedbitmapfirst.recycle();
            capturedbitmapfirst = null;
            System.gc();
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
            System.gc();
        }

        super.onDestroy();
    }

}

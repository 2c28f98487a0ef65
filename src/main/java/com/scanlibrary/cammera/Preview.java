/*
 * Drives the camera through a SurfaceView's surface callbacks. surfaceCreated opens the device
 * chosen by CameraActivity.currentCameraId and attaches the holder, surfaceChanged sets preview
 * size, picture size, JPEG quality and flash mode and then starts the preview, and
 * surfaceDestroyed stops and releases the camera. The public camera field is shared with
 * CameraActivity, which releases it and builds a new Preview to apply changed settings. If no
 * camera is open when the surface changes, the activity is finished, so the context must be a
 * CameraActivity.
 */
package com.scanlibrary.cammera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class Preview extends SurfaceView implements SurfaceHolder.Callback 
{

	SurfaceHolder holder;
	public Camera camera;
    Context context;
	private static final String TAG = "Preview";
	int cameraIndex = 0;

	/**
	 * Registering as the holder's callback ties the camera's opening, setup and release to the
	 * surface lifecycle.
	 */
	public Preview(Context context) 
	{
		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // deprecated
	}

	/**
	 * Returns the largest-area supported preview size that fits inside width by height, or null if
	 * none fits. Example: for a 1280x720 surface with 1920x1080, 1280x720 and 640x480 supported,
	 * 1920x1080 is too wide and 1280x720 wins on area.
	 */
	private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) 
	{
		Camera.Size result = null;

		for (Camera.Size size : parameters.getSupportedPreviewSizes()) 
		{
			if (size.width <= width && size.height <= height) 
			{
				if (result == null) 
				{
					result = size;
				} else
				{
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea) 
					{
						result = size;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the smallest-area supported picture size; on a tie, the earlier entry is kept.
	 */
	private Camera.Size getSmallestPictureSize(Camera.Parameters parameters) 
	{
		Camera.Size result = null;

		for (Camera.Size size : parameters.getSupportedPictureSizes()) 
		{
			if (result == null)
			{
				result = size;
			} else
			{
				int resultArea = result.width * result.height;
				int newArea = size.width * size.height;

				if (newArea < resultArea) result = size;
			}
		}
		return result;
	}

	/**
	 * Draws a red PREVIEW label at the centre, on top of what super drew.
	 */
	@Override
	public void draw(Canvas canvas) 
	{
		super.draw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		Log.d(TAG, "draw");
		canvas.drawText("PREVIEW", canvas.getWidth() / 2, canvas.getHeight() / 2, paint);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		// A null camera means surfaceCreated failed to open it; the cast assumes this view lives
		// in a CameraActivity.
		if (camera == null) {
			Toast toast = Toast.makeText(context, "Problem Opening the camera,Please reboot the system", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			((CameraActivity)context).finish();
		} else {
			SurfaceHolder surfaceHolder = getHolder();


			Camera.Parameters parameters = camera.getParameters();
			Camera.Size previewSize = getBestPreviewSize(w, h, parameters);
			Camera.Size pictureSize = getSmallestPictureSize(parameters);

			// When no preview size fits the surface, the parameters stay as read and are still
			// applied below.
			if (previewSize != null && pictureSize != null) {
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
				parameters.setPictureFormat(ImageFormat.JPEG);

				int quality = 100;
				parameters.setJpegQuality(quality);

				// get(0) needs a non-empty list. The size chosen here replaces the smallest size
				// set just above. Only width is compared, so the first of equal widths wins, e.g.
				// 4000x3000 over a later 4000x2250.
				List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
				Camera.Size maxSize = sizeList.get(0);
				if (CameraActivity.flashflag) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}

				// Use the widest supported picture size
				for (int maxSizeCounter = 0; maxSizeCounter < sizeList.size(); maxSizeCounter++) {
					if (sizeList.get(maxSizeCounter).width > maxSize.width) {
						maxSize = sizeList.get(maxSizeCounter);
					}
				}
				parameters.setPictureSize(maxSize.width, maxSize.height);
			}


			if (surfaceHolder == holder) {
				// The preview is stopped before setParameters so that the new preview size is
				// applied while it is stopped.
				camera.stopPreview();
				camera.getParameters().setPreviewSize(w, h);
				camera.setParameters(parameters);
				camera.startPreview();
			} else {

				try {
					camera.getParameters().setPreviewSize(w, h);
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Releases any camera still held so the open below is not refused. currentCameraId 1 opens
	 * index 0 and any other value opens index 1, both turned 90 degrees for the portrait display.
	 */
	@SuppressLint("NewApi") public void surfaceCreated(SurfaceHolder holder)
	{
		if(camera != null)
		{
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		try {
			if (CameraActivity.currentCameraId == 1) {

				camera = Camera.open(0);
				camera.setDisplayOrientation(90);


				camera.setPreviewDisplay(holder);

			} else {
				camera = Camera.open(1);
				camera.setDisplayOrientation(90);


				camera.setPreviewDisplay(holder);
			}
		}catch(Exception e){
			// Frees a camera that opened before the failure, then leaves camera null so
			// surfaceChanged shows the error and closes the activity.
			if (camera != null) camera.release();
			camera = null;
			e.printStackTrace();
		}



	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if(camera != null)
		{
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			// Nulling after release lets a later surfaceCreated, or a CameraActivity button, see
			// that there is nothing left to release.
			camera = null;
		}
	}
}

/*
 * Shows the camera's live picture on a SurfaceView. The preview starts only when the camera is
 * open and the surface exists, whichever of onResume and surfaceCreated comes second. The shared
 * state that decides this is mHasSurface together with a non-null mCamera.
 */
package com.talsatix.streetglobalfight.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview. onResume opens the camera, which previews once the surface exists;
 * onPause stops the preview and releases the camera.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	public static final String TAG = "CameraPreview";

	private Camera mCamera;
	private boolean mHasSurface;

	public CameraPreview(Context context) {
		this(context, null);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void onResume() {
		try {
			// A failure here, such as the camera being in use or absent, leaves mCamera null, so
			// startPreview and onPause then do nothing.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "camera not available", e);
			return;
		}
		if (mHasSurface)
			startPreview();
	}

	public void onPause() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Cleared so that a later surfaceCreated finds no released camera to preview on.
			mCamera = null;
		}
	}

	private void startPreview() {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "preview failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		// The camera stays open here; only onPause releases it.
		if (mCamera != null)
			mCamera.stopPreview();
	}
}

package com.peldera.gaslighter;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview behind the lighter; with no camera (null) it shows nothing.
 */
public class Camera_Preview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera cam;

	public Camera_Preview(Context context, Camera cam) {
		super(context);
		this.cam = cam;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With no camera the surface stays empty; the view still joins the layout, so the screen
		// works without a preview.
		if (cam == null) {
			return;
		}
		try {
			// The holder has to be attached before startPreview, or the frames have nowhere to go.
			cam.setPreviewDisplay(holder);
			cam.startPreview();
		} catch (IOException e) {
			// The surface could not take the preview; the lighter works without it.
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

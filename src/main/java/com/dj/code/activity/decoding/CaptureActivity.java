/*
 * Ties the camera to the activity lifecycle. onResume or a granted permission opens the camera,
 * and onPause or a decoded code closes it. surfaceCreated starts the preview if the camera opened
 * before the surface existed. Each frame either returns quietly or stops the camera and launches
 * the result screen.
 */
package com.dj.code.activity.decoding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dj.code.config.dateConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描: decodes QR codes from the camera's preview frames (NV21, luminance plane first) and
 * opens jieguoActivity with extra "result". The camera is released while the result screen is
 * shown; jieguoActivity finishes this screen through instance, or scanning resumes on return.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Set in every onCreate and never cleared here, so it points to the most recently created
	 * scanner.
	 */
	public static CaptureActivity instance;
	/**
	 * Null means closed. openCamera and closeCamera both test it, so calling either one twice in a
	 * row does no harm.
	 */
	Camera camera;
	private SurfaceHolder holder;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// The answer arrives in onRequestPermissionsResult, which does not check the request
			// code.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a first run without permission nothing opens here; the grant callback opens the
		// camera instead.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as when the request is interrupted, counts as a denial and closes
		// the scanner.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the camera on pause frees it while the result screen is in front; onResume
		// reopens it on return.
		closeCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Only the on-screen preview turns 90 degrees; frames delivered to onPreviewFrame keep
			// the sensor's own orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void startPreview() throws Exception {
		// The preview needs a created surface; surfaceCreated calls this again otherwise.
		if (camera != null && holder != null) {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback first means no further frame reaches onPreviewFrame once
			// release begins.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// NV21 stores the full-size Y plane first, so width*height bytes from offset 0 form the
		// grey image. For 640x480 that is the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧无二维码
			return;
		} finally {
			reader.reset();
		}
		// Closing the camera before opening the result screen keeps later frames from opening more
		// result screens.
		closeCamera();
		Intent intent = new Intent(this, jieguoActivity.class);
		intent.putExtra("result", result.getText());
		startActivity(intent);
		dateConfig.animEntity animEntity = dateConfig.getAnim(0);
		overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clearing holder stops startPreview from binding a destroyed surface.
		holder = null;
	}
}

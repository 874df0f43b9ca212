/*
 * Loads the image at the intent's Uri as a square avatar preview and returns it to the caller.
 * onCreate calls crop, which first reads only the image bounds, then decodes it downsampled, cuts
 * out the centred square and scales it to SIZE by SIZE. Any failure toasts and finishes. The ok
 * button compresses the kept bitmap to JPEG at quality 90 and returns the bytes as the result.
 */
package com.dj.code.utils.check_header_pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dj.code.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import lin.jiu.zz.lin_library.tool.zSugar;

/**
 * 头像预览: crops the image at the intent's data Uri to a centred square of SIZE pixels. "使用"
 * returns it as JPEG bytes in extra "bitmap"; "取消" and Back return no data.
 */
public class PreviewActivity extends Activity {
	private static final int SIZE = 300;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_activity);
		try {
			// Any exception from crop, such as one from an unreadable Uri, leaves bitmap null and
			// leads to the toast-and-finish branch below.
			bitmap = crop(getIntent().getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			zSugar.toast(this, "图片读取失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.preview_image)).setImageBitmap(bitmap);
		findViewById(R.id.preview_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.preview_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// The result carries the compressed JPEG bytes, not the Bitmap itself.
				setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
				finish();
			}
		});
	}

	/**
	 * 读取并裁剪成正方形
	 */
	private Bitmap crop(Uri uri) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels. Because that
		// pass consumes the stream, the stream is opened again for the real decode.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Sample down while the short side stays at least SIZE
		options.inSampleSize = 1;
		// Example: for a 4000x3000 image the short side 3000 gives 1500, 750 and 375 for samples
		// 1, 2 and 4, all at least 300, so inSampleSize reaches 8. At 8 the test gives
		// 3000/16=187, which is under 300, so the loop stops. The decode is then 500x375.
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap src = BitmapFactory.decodeStream(in, null, options);
		in.close();
		// decodeStream returns null when the data is not a decodable image, and onCreate then
		// treats it as a read failure.
		if (src == null) {
			return null;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// The offsets centre the square. For 500x375 the side is 375, x starts at (500-375)/2=62
		// and y at 0.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
	}
}

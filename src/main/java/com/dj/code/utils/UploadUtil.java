/*
 * Sends text fields and files in one multipart/form-data POST and returns the response body as a
 * UTF-8 string. Each text entry, then each file, becomes a part that opens with "--" plus a random
 * boundary, and a closing boundary ends the body. The whole body is written before the response is
 * read. The finally block disconnects the connection whether the call returns or throws.
 */
package com.dj.code.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传：以multipart/form-data提交文字和文件，返回服务器的响应内容
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * @param url    地址
	 * @param params 文字参数
	 * @param files  文件参数（名称-文件）
	 * @return 响应内容；服务器响应失败时getInputStream抛出IOException
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		// A random UUID serves as the boundary, so it is unlikely to occur inside any part's
		// content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			// setDoOutput has to be set before getOutputStream is called, or the request body
			// cannot be written.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 文字参数
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String head = PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END;
				// The header ends with two CRLFs, which leave the blank line that separates it
				// from the value, and the value is followed by CRLF before the next boundary.
				out.write(head.getBytes("UTF-8"));
				out.write(entry.getValue().getBytes("UTF-8"));
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// 文件参数
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				String head = PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END;
				out.write(head.getBytes("UTF-8"));
				// File bytes are copied 4096 at a time, and the finally block closes the file even
				// if a read or write fails.
				InputStream is = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					is.close();
				}
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing boundary has an extra "--" after it, which marks the end of the
			// multipart body for the server.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			// Closing the output completes the request before getInputStream asks for the
			// response.
			out.close();

			// 读取响应
			InputStream in = conn.getInputStream();
			// All response bytes are collected before decoding, so a multi-byte UTF-8 character
			// split across two reads is still decoded whole.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

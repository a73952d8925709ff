/*
 * Sends one POST request through HttpURLConnection and returns the reply body as UTF-8 text. With
 * no file map, the fields are sent URL-encoded. With a file map, the fields and the bytes of each
 * file are sent as parts of a multipart body, separated by BOUNDARY. Any exception is printed and
 * turned into a null result. The connection is disconnected in the finally block in every case.
 */
package com.seltevan.hipuppy.web;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form fields, or a multipart form with one file part per entry of parmFile, and returns the reply body.
 */
public class SendHttp {

	/**
	 * Each part opens with --BOUNDARY and the body ends with --BOUNDARY--. The value must match
	 * the boundary named in the multipart Content-Type header.
	 */
	private static final String BOUNDARY = "----hipuppyboundary";

	/**
	 * Returns null when the request fails; never throws.
	 */
	public String postHttpClientToString(String url, HashMap<String, String> parm, HashMap<String, String> parmFile) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			DataOutputStream out;
			// Only a null file map picks the URL-encoded form. An empty map still sends a
			// multipart body that holds just the fields.
			if (parmFile == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder sb = new StringBuilder();
				if (parm != null) {
					for (Map.Entry<String, String> e : parm.entrySet()) {
						// Pairs are joined as k1=v1&k2=v2. A null value sends the key with nothing
						// after it, as in k=.
						if (sb.length() > 0) sb.append('&');
						sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
						if (e.getValue() != null) sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
				}
				out = new DataOutputStream(conn.getOutputStream());
				out.write(sb.toString().getBytes("UTF-8"));
			} else {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				out = new DataOutputStream(conn.getOutputStream());
				if (parm != null) {
					for (Map.Entry<String, String> e : parm.entrySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
					}
				}
				for (Map.Entry<String, String> e : parmFile.entrySet()) {
					// Each map value is a file path. Its last name segment becomes the part's
					// filename, and the map key becomes the field name.
					File file = new File(e.getValue());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			}
			out.flush();
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// For codes of 400 and up, the body comes from the error stream instead. If that
			// stream is null, the result is an empty string.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				copy(in, body);
				in.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
	}
}

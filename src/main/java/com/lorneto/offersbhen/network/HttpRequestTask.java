/*
 * Runs one HTTP request on a worker thread started by RequestQueue and reports to a Handler:
 * message 0 when it starts, then 2 with the result or 1 with the exception. execute records the
 * type (0 text GET, 1 form POST, 4 bitmap GET), the address and the form fields, and then queues
 * the task. fetchText, post and fetchBitmap are shortcuts for those types.
 */
package com.lorneto.offersbhen.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestTask implements Runnable {

	URL url;
	HttpURLConnection connection = null;
	/**
	 * Appended to and never reset, so each request needs a new instance.
	 */
	String response = "";
	Uri.Builder params;
	private String requestUrl = "";
	private int requestType;
	private Handler handler;
	

	public HttpRequestTask(Handler globalHandler) {
		
		handler = globalHandler;
	}

	public void fetchBitmap(String address) {

		execute(4, address, null);
	}

	public void execute(int type, String address, Uri.Builder builder) {
		
		requestType = type;
		requestUrl = address;
		params = builder;
		RequestQueue.getInstance().enqueue(this);

	}

	// Requesting Text
	public void fetchText(String address) {
		
		execute(0, address, null);
	}

	public void post(String address, Uri.Builder builder) {
		
		execute(1, address, builder);
	}

	@Override
	public void run() {
		
		Looper.prepare();
		handler.sendMessage(Message.obtain(handler, 0));

		try {
			url = new URL(requestUrl);
			if (requestType == 0) {
				connection = (HttpURLConnection) url.openConnection();
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line = "";
				while ((line = br.readLine()) != null) {
					// readLine strips line breaks, so a body "a\nb" arrives as "ab".
					response += line;
				}
	

			} else if (requestType == 1) {

				connection = (HttpURLConnection) url.openConnection();

				// These timeouts apply only to POST; the GET and bitmap branches use the
				// connection defaults.
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(15000);
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				// params must be set, as post does; a null builder throws here and is reported as
				// message 1.
				String query = params.build().getEncodedQuery();

				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				// getOutputStream has already opened the connection, so this call has no further
				// effect.
				connection.connect();

				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line = "";
				while ((line = br.readLine()) != null) {
					response += line;
				}

			} else if (requestType == 4) {
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();

				// decodeStream returns null for data it cannot decode, so the result message can
				// carry null.
				Bitmap bmp = BitmapFactory.decodeStream(connection.getInputStream());
				Message msg = Message.obtain(handler, 2, bmp);
				handler.sendMessage(msg);
			}

			// Types 2 and 3 match no branch above and still send an empty string as their result.
			if (requestType<4) {
				Message msg = Message.obtain(handler, 2, response);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(Message.obtain(handler, 1, e));
		} finally {
			// Also closes the response stream and frees the socket.
			if (connection != null)
				connection.disconnect();
		}
		// Frees the queue slot. The looper is told to quit first, so Looper.loop() returns and
		// the thread ends.
		RequestQueue.getInstance().finish(this);
		Looper.myLooper().quit();
		Looper.loop();
	}

}

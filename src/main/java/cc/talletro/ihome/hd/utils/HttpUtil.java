/*
 * Fetches a URL with HttpURLConnection's default GET and returns the whole response body, read
 * into memory and decoded with the platform default charset.
 */
package cc.talletro.ihome.hd.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {

	public static String getHttpURLRequest(String url, int timeOut) throws MalformedURLException, IOException {
		URL urlGet = new URL(url.toString());
		HttpURLConnection httpUrlCon = (HttpURLConnection) urlGet.openConnection();
		// timeOut is in milliseconds and bounds both connecting and each read; zero waits
		// indefinitely.
		httpUrlCon.setConnectTimeout(timeOut);
		httpUrlCon.setReadTimeout(timeOut);
		httpUrlCon.setUseCaches(false);
		httpUrlCon.connect();
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream is;
		is = httpUrlCon.getInputStream();
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return new String(out.toByteArray());

	}
}

/*
 * Posts URL-encoded forms over HttpURLConnection and reads the whole reply as a UTF-8 string.
 * getJSONFromUrl wraps that reply in a JSONObject, while JSONParser reuses the static post for
 * replies that are arrays.
 */
package port;

import com.dortelin.app.G;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class Parser {

	/**
	 * Posts the values as a form to url and returns the JSON object it answers, or null on any
	 * failure.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> values) {
		try {
			return new JSONObject(post(url, values));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * HttpURLConnection follows the JVM's http.proxyHost and http.proxyPort settings.
	 */
	public static String post(String url, List<NameValuePair> values) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair value : values) {
			// '&' goes only between pairs, so an empty list posts an empty body.
			if (body.length() > 0)
				body.append('&');
			// String.valueOf turns a null value into the text null instead of throwing.
			body.append(URLEncoder.encode(value.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(value.getValue()), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading share the same G.TIMEOUT_CONNECTION, so a stalled server
			// makes the call throw instead of blocking forever.
			con.setConnectTimeout(G.TIMEOUT_CONNECTION);
			con.setReadTimeout(G.TIMEOUT_CONNECTION);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[G.DOWNLOAD_BUFFER_SIZE];
			// Copies until read signals end of stream with -1.
			for (int n; (n = in.read(buffer)) > 0;)
				answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// disconnect runs even when writing or reading throws, and the exception still
			// propagates to the caller.
			con.disconnect();
		}
	}
}

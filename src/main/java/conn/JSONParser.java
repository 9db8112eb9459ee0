/*
 * Fetches a JSON array by posting form values through Parser.post. The raw answer, or the error,
 * is logged through Connection_2.log using the caller's debug flag.
 */
package conn;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

import port.Parser;

public class JSONParser {

	/**
	 * Posts the values as a form to url and returns the JSON array it answers, or null on any
	 * failure.
	 */
	public JSONArray getJSONFromUrl(String url, List<NameValuePair> values, boolean is_Debug) {
		try {
			String answer = Parser.post(url, values);
			Connection_2.log(url + " : " + answer, is_Debug);
			// An answer that is not a JSON array throws here and lands in the catch, so callers
			// get null both for network failures and for a JSON object reply.
			return new JSONArray(answer);
		} catch (Exception e) {
			Connection_2.log("ERROR In getJSONFromUrl " + e.toString(), is_Debug);
			return null;
		}
	}
}

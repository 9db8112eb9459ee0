/*
 * Turns a timestamp in whole seconds into a Persian relative-time label. It computes the seconds
 * elapsed up to now and then picks the largest unit that fits, from seconds up to years. Errors
 * are printed, and the method then returns an empty string.
 */
package helper;

import com.dortelin.app.G;

import java.util.HashMap;

public class TimeAgo {

	public static String timeAgo(Long timestamp) {

		String timeAgo = "";

		try {
			// The last three digits of the millisecond clock are dropped to get whole seconds,
			// e.g. 12345678 ms becomes 12345.
			String string = System.currentTimeMillis() + "";
			Long current_time =  Long.parseLong(string.substring(0, string.length() - 3));

			// how many seconds have passed since the timestamp
			int diff = (int) (current_time - timestamp );

			G.log("time passed:" + timestamp + ", cur time:" + current_time + ".diff" + diff);

			HashMap<String, Integer> intervals = new HashMap<String, Integer>();
			intervals.put("year", 31556926);
			intervals.put("month", 2629744);
			intervals.put("week", 604800); // 60 * 60 * 24 * 7
			intervals.put("day", 86400); // 60 * 60 * 24
			intervals.put("hour", 3600); // 60 * 60
			intervals.put("minute", 60);

			if (diff == 0) { // just posted
				return "همین حالا";
			}
			// Reached for every diff below 60 other than 0, so this branch ends the sub-minute
			// range.
			if (diff < 60) {
				return "چند ثانیه قبل";
			}
			if (diff >= 60 && diff < intervals.get("hour")) {
				// Integer division truncates before Math.floor is applied, e.g. 150 / 60 gives 2
				// minutes.
				diff = (int) (Math.floor(diff / intervals.get("minute")));
				return diff + " دقیقه قبل";
			}
			if (diff >= intervals.get("hour") && diff < intervals.get("day")) {
				diff = (int) (Math.floor(diff / intervals.get("hour")));
				return diff + " ساعت قبل";
			}
			if (diff >= intervals.get("day") && diff < intervals.get("week")) {
				diff = (int) (Math.floor(diff / intervals.get("day")));
				return diff + " روز قبل";
			}
			if (diff >= intervals.get("week") && diff < intervals.get("month")) {
				diff = (int) (Math.floor(diff / intervals.get("week")));
				return diff + " هفته قبل";
			}
			// Month and year use average lengths in seconds, so 5259488 seconds is 5259488 /
			// 2629744 = 2 months.
			if (diff >= intervals.get("month")	&& diff < intervals.get("year")) {
				diff = (int) (Math.floor(diff / intervals.get("month")));
				return diff + " ماه قبل";
			}
			if (diff >= intervals.get("year")) {
				diff = (int) (Math.floor(diff / intervals.get("year")));
				return diff + " سال قبل";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only through an exception, because the branches above cover every int value of
		// diff.
		return timeAgo;
	}

}

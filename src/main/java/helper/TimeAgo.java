package helper;

import com.dortelin.app.G;

import java.util.HashMap;

public class TimeAgo {

	public static String timeAgo(Long timestamp) {

		String timeAgo = "";

		try {
			String string = System.currentTimeMillis() + "";
			// Dropping the last three digits turns milliseconds into whole seconds, e.g.
			// 1400246862123 becomes 1400246862.
			Long current_time =  Long.parseLong(string.substring(0, string.length() - 3));

			// how many seconds have passed since the timestamp
			int deff = (int) (current_time - timestamp );

			G.log("time passed:" + timestamp + ", cur time:" + current_time + ".deff" + deff);

			HashMap<String, Integer> intervals = new HashMap<String, Integer>();
			// Month and year are averages: 2629744 s is about 30.44 days and 31556926 s about
			// 365.24 days.
			intervals.put("year", 31556926);
			intervals.put("month", 2629744);
			intervals.put("week", 604800); // 60 * 60 * 24 * 7
			intervals.put("day", 86400); // 60 * 60 * 24
			intervals.put("hour", 3600); // 60 * 60
			intervals.put("minute", 60);

			if (deff == 0) { // just posted
				return "همین حالا";
			}
			// Negative differences also land here, so every int value returns some text and the
			// empty string comes back only after an exception.
			if (deff < 60) {
				return "چند ثانیه قبل";
			}
			if (deff >= 60 && deff < intervals.get("hour")) {
				// Integer division already truncates, e.g. 150 s gives 2, so the floor changes
				// nothing.
				deff = (int) (Math.floor(deff / intervals.get("minute")));
				return deff + " دقیقه قبل";
			}
			if (deff >= intervals.get("hour") && deff < intervals.get("day")) {
				deff = (int) (Math.floor(deff / intervals.get("hour")));
				return deff + " ساعت قبل";
			}
			if (deff >= intervals.get("day") && deff < intervals.get("week")) {
				deff = (int) (Math.floor(deff / intervals.get("day")));
				return deff + " روز قبل";
			}
			if (deff >= intervals.get("week") && deff < intervals.get("month")) {
				deff = (int) (Math.floor(deff / intervals.get("week")));
				return deff + " هفته قبل";
			}
			if (deff >= intervals.get("month")	&& deff < intervals.get("year")) {
				deff = (int) (Math.floor(deff / intervals.get("month")));
				return deff + " ماه قبل";
			}
			if (deff >= intervals.get("year")) {
				deff = (int) (Math.floor(deff / intervals.get("year")));
				return deff + " سال قبل";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeAgo;
	}

}

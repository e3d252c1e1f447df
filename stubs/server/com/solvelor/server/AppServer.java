// Stand-in for the app's own server (the prayertime API, which can't be had here): accounts, the
// prayers of each user by date with their scores, missed prayers, badges, trends and the purchase
// status, kept in memory. Every reply is HTTP 200 with JSON; "code" is "200" on success, "201" for
// a refusal (taken e-mail, wrong password, unknown user...) and "400" for a malformed request.
package com.solvelor.server;

import static com.solvelor.server.StandInServer.obj;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class AppServer implements StandInServer.Service {

	/** The five prayers in the order of the day. */
	static final List<String> TYPES = Arrays.asList("fajr", "duhur", "asr", "maghrib", "isha");
	/** Products the app sells (DonateFragment). */
	private static final List<String> PRODUCTS = Arrays.asList("add", "ebook", "gift");
	/** Badge kinds (RewardsFragment) and the run lengths in days of the catalogue. */
	private static final String[][] BADGE_KINDS = {
			{"never", "Never missed a prayer"}, {"prayed", "Prayed with 90% and above"}, {"masjid", "Checked in all prayers in a masjid"}};
	private static final int[] BADGE_DAYS = {3, 7, 14, 30};
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	private static final class User {
		String userId, email, password, userName, gender, city, lat, lng, sickMode = "N", logFrom, socialId, deviceToken;
		final TreeSet<String> purchases = new TreeSet<>();
		/** Date "yyyy-MM-dd" to the day's prayers by type. */
		final TreeMap<String, Map<String, Prayer>> days = new TreeMap<>();
	}

	private static final class Prayer {
		String userId, type, date, time, prayed, end, masjid, checkin, score, added;
		/** Set while the prayer is on the user's missed list. */
		String missedId;
	}

	/** A refused request: answered with its code and message. */
	private static final class Refusal extends RuntimeException {
		final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Prayer> missed = new LinkedHashMap<>();
	private int lastUserId, lastPrayerId;

	@Override
	public synchronized Object answer(String name, Map<String, String> p) {
		try {
			switch (name) {
				case "register": return register(p);
				case "login": return login(p);
				case "socialLogin": return socialLogin(p);
				case "socialSignup": return socialSignup(p);
				case "forgotPassword": return forgotPassword(p);
				case "resetPassword": return resetPassword(p);
				case "updateSickMode": return updateSickMode(p);
				case "updateProfile": return updateProfile(p);
				case "updatetoken": return updateToken(p);
				case "getPrayer": return dayReply(user(p), date(p.get("prayerDate")), "Prayers");
				case "addPrayer": return addPrayer(p);
				case "addOfflinePrayer": return addOfflinePrayer(p);
				case "addMissedPrayer": return addMissedPrayer(p);
				case "getMissedPrayer": return getMissedPrayer(p);
				case "deleteMissedPrayer": return deleteMissedPrayer(p);
				case "getUserBadges": return badges(user(p));
				case "getTrends": return trends(p);
				case "getPurchaseStatus": return purchaseStatus(p);
				case "purchaseProduct": return purchaseProduct(p);
				default: return null;
			}
		} catch (Refusal r) {
			return obj("code", r.code, "status", "failure", "message", r.getMessage());
		} catch (DateTimeParseException | NumberFormatException | JsonParseException e) {
			return obj("code", "400", "status", "failure", "message", "Bad request: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- accounts

	private Object register(Map<String, String> p) {
		User user = newUser(p, p.get("username"));
		return accountReply(user, "Registered successfully. Welcome, " + user.userName + "!");
	}

	private Object login(Map<String, String> p) {
		User user = byEmail(p.get("email"));
		if (user == null || isEmpty(p.get("password")) || !p.get("password").equals(user.password)) {
			throw new Refusal("201", "Invalid email or password");
		}
		setToken(user, p.get("device_token"));
		return accountReply(user, "Logged in successfully");
	}

	private Object socialLogin(Map<String, String> p) {
		User user = bySocialId(p.get("logfrom"), p.get("socialid"));
		if (user == null) {
			throw new Refusal("201", "No account is linked to this sign-in; please sign up");
		}
		setToken(user, p.get("device_token"));
		return accountReply(user, "Logged in successfully");
	}

	private Object socialSignup(Map<String, String> p) {
		if (isEmpty(p.get("logfrom")) || isEmpty(p.get("socialid"))) {
			throw new Refusal("400", "The social account is missing");
		}
		if (bySocialId(p.get("logfrom"), p.get("socialid")) != null) {
			throw new Refusal("201", "This account is already registered; please sign in");
		}
		User user = newUser(p, p.get("name"));
		user.logFrom = p.get("logfrom");
		user.socialId = p.get("socialid");
		return accountReply(user, "Registered successfully. Welcome, " + user.userName + "!");
	}

	private Object forgotPassword(Map<String, String> p) {
		User user = byEmail(p.get("email"));
		if (user == null) {
			throw new Refusal("201", "No account is registered with this email");
		}
		return obj("code", "200", "status", "success", "message", "A link to reset your password has been sent to " + user.email);
	}

	private Object resetPassword(Map<String, String> p) {
		User user = users.get(p.get("userid"));
		if (user == null) {
			throw new Refusal("201", "User not found");
		}
		if (!user.password.equals(p.get("oldpass"))) {
			throw new Refusal("201", "Your old password is incorrect");
		}
		if (isEmpty(p.get("newpass"))) {
			throw new Refusal("400", "The new password is empty");
		}
		user.password = p.get("newpass");
		return obj("code", "200", "status", "success", "message", "Password changed successfully");
	}

	private Object updateSickMode(Map<String, String> p) {
		User user = user(p);
		if (!"Y".equals(p.get("sickMode")) && !"N".equals(p.get("sickMode"))) {
			throw new Refusal("400", "Sick mode is Y or N");
		}
		user.sickMode = p.get("sickMode");
		return obj("code", "200", "status", "success", "message", "Sick mode " + ("Y".equals(user.sickMode) ? "on" : "off"));
	}

	private Object updateProfile(Map<String, String> p) {
		User user = user(p);
		User other = byEmail(p.get("email"));
		if (!isEmail(p.get("email")) || (other != null && other != user)) {
			throw new Refusal("201", other != null ? "This email is already registered" : "Please enter a valid email");
		}
		user.userName = p.get("userName");
		user.gender = p.get("gender");
		user.email = p.get("email").trim();
		user.city = p.get("city");
		user.lat = p.get("lat");
		user.lng = p.get("lng");
		return obj("code", "200", "status", "success", "message", "Profile updated", "userArray", userArray(user));
	}

	private Object updateToken(Map<String, String> p) {
		User user = user(p);
		setToken(user, p.get("device_token"));
		return accountReply(user, "Device token updated");
	}

	synchronized String deviceToken(String userId) {
		User user = users.get(userId);
		return user == null ? null : user.deviceToken;
	}

	/** A social account may come without an e-mail (it signs in by its social id). */
	private User newUser(Map<String, String> p, String name) {
		String email = p.get("email") == null ? "" : p.get("email").trim();
		if (isEmpty(p.get("socialid")) && (!isEmail(email) || isEmpty(p.get("password")))) {
			throw new Refusal("400", "Please enter a valid email and password");
		}
		if (byEmail(email) != null) {
			throw new Refusal("201", "This email is already registered");
		}
		User user = new User();
		user.userId = String.valueOf(++lastUserId);
		user.email = email;
		user.password = p.get("password") == null ? "" : p.get("password");
		user.userName = name;
		user.gender = p.get("gender");
		user.city = p.get("city");
		user.lat = p.get("lat");
		user.lng = p.get("lng");
		setToken(user, p.get("device_token"));
		users.put(user.userId, user);
		return user;
	}

	private Object accountReply(User user, String message) {
		return obj("code", "200", "status", "success", "message", message, "isPurchase", isPurchase(user), "userArray", userArray(user));
	}

	private static Object userArray(User user) {
		return obj("userId", user.userId, "email", user.email, "userName", user.userName, "photo", "", "gender", user.gender,
				"city", user.city, "lat", user.lat, "lng", user.lng, "sickMode", user.sickMode);
	}

	private static void setToken(User user, String token) {
		if (!isEmpty(token)) {
			user.deviceToken = token;
		}
	}

	private User byEmail(String email) {
		for (User user : users.values()) {
			if (!isEmpty(email) && user.email.equalsIgnoreCase(email.trim())) {
				return user;
			}
		}
		return null;
	}

	private User bySocialId(String logFrom, String socialId) {
		for (User user : users.values()) {
			if (user.socialId != null && user.socialId.equals(socialId) && user.logFrom.equalsIgnoreCase(logFrom)) {
				return user;
			}
		}
		return null;
	}

	private User user(Map<String, String> p) {
		User user = users.get(p.get("userId"));
		if (user == null) {
			throw new Refusal("201", "User not found");
		}
		return user;
	}

	// ---------------------------------------------------------------- prayers

	private Object addPrayer(Map<String, String> p) {
		User user = user(p);
		String type = type(p.get("prayerType"));
		String date = date(p.get("prayerDate"));
		Prayer old = day(user, date).get(type);
		if (old != null && "Y".equals(old.checkin)) {
			throw new Refusal("201", capitalised(type) + " is already checked in for " + date);
		}
		if ("N".equals(p.get("isCheckin"))) {
			addMissed(user, type, date);
		} else {
			addPrayed(user, type, date, p.get("prayerTime"), p.get("prayerStartTime"), p.get("prayerEndTime"), p.get("masjidName"));
		}
		return dayReply(user, date, capitalised(type) + " checked in");
	}

	/** prayerArray: JSON array of {prayerType, prayerDate, prayerTime, prayerStartTime, prayerEndTime, isCheckin, score}. */
	private Object addOfflinePrayer(Map<String, String> p) {
		User user = user(p);
		List<Map<String, String>> rows = new Gson().fromJson(p.get("prayerArray"), new TypeToken<List<Map<String, String>>>() {
		}.getType());
		if (rows == null) {
			throw new Refusal("400", "prayerArray is missing");
		}
		int added = 0;
		for (Map<String, String> row : rows) {
			String type = type(row.get("prayerType"));
			String date = date(row.get("prayerDate"));
			Prayer old = day(user, date).get(type);
			if ("N".equals(row.get("isCheckin"))) {
				added += old == null && addMissed(user, type, date) ? 1 : 0;
			} else if (old == null || !"Y".equals(old.checkin)) {
				addPrayed(user, type, date, row.get("prayerTime"), row.get("prayerStartTime"), row.get("prayerEndTime"), "");
				added++;
			}
		}
		return obj("code", "200", "status", "success", "message", added + " of " + rows.size() + " prayers saved");
	}

	/** prayerType: one type or a comma list. Types already prayed or missed on the date are skipped. */
	private Object addMissedPrayer(Map<String, String> p) {
		User user = user(p);
		String date = date(p.get("prayerDate"));
		List<String> types = new ArrayList<>();
		for (String each : (p.get("prayerType") == null ? "" : p.get("prayerType")).split(",")) {
			types.add(type(each));
		}
		int added = 0;
		for (String type : types) {
			added += addMissed(user, type, date) ? 1 : 0;
		}
		return obj("code", "200", "status", "success", "message", added + " missed prayers saved", "Score", fmt(dayScore(day(user, date))));
	}

	private Object getMissedPrayer(Map<String, String> p) {
		User user = user(p);
		List<Object> list = new ArrayList<>();
		for (Map<String, Prayer> day : user.days.values()) {
			for (Prayer prayer : day.values()) {
				if (prayer.missedId != null) {
					list.add(obj("prayerId", prayer.missedId, "prayerType", prayer.type, "prayerDate", prayer.date));
				}
			}
		}
		return obj("code", "200", "status", "success", "message", list.size() + " missed prayers", "Array", list.isEmpty() ? null : list);
	}

	/** Takes the prayer off the missed list (it has been made up); the day keeps it as missed. */
	private Object deleteMissedPrayer(Map<String, String> p) {
		Prayer prayer = missed.remove(p.get("prayerId"));
		if (prayer == null) {
			throw new Refusal("201", "No such missed prayer");
		}
		prayer.missedId = null;
		return obj("code", "200", "status", "success", "message", capitalised(prayer.type) + " of " + prayer.date + " removed from missed prayers");
	}

	/** Records the prayer as prayed (in place of a missed one); times "HH:mm". */
	private void addPrayed(User user, String type, String date, String time, String prayedAt, String endTime, String masjidName) {
		LocalTime start = time(time);
		LocalTime prayed = time(prayedAt);
		LocalTime end = time(endTime);
		Prayer old = day(user, date).get(type);
		if (old != null && old.missedId != null) {
			missed.remove(old.missedId);
		}
		Prayer prayer = newPrayer(user, type, date, "Y");
		prayer.time = start.format(TIME);
		prayer.prayed = prayed.format(TIME);
		prayer.end = end.format(TIME);
		prayer.masjid = masjidName == null ? "" : masjidName;
		prayer.score = score(type, LocalDate.parse(date), start, prayed, end, prayer.masjid);
	}

	/** Records the prayer as missed unless the date has it already; true when recorded. */
	private boolean addMissed(User user, String type, String date) {
		if (day(user, date).containsKey(type)) {
			return false;
		}
		Prayer prayer = newPrayer(user, type, date, "N");
		prayer.time = prayer.prayed = prayer.end = "00:00:00";
		prayer.masjid = "";
		prayer.score = "0";
		prayer.missedId = String.valueOf(++lastPrayerId);
		missed.put(prayer.missedId, prayer);
		return true;
	}

	private Prayer newPrayer(User user, String type, String date, String checkin) {
		Prayer prayer = new Prayer();
		prayer.userId = user.userId;
		prayer.type = type;
		prayer.date = date;
		prayer.checkin = checkin;
		prayer.added = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
		day(user, date).put(type, prayer);
		return prayer;
	}

	/**
	 * The app's rule (PrayerUtils.getScoreFromCalculations) on whole minutes: 10 when prayed within
	 * 10 minutes of the start, else 10 x (end - prayed) / (end - start) to one decimal; Duhur
	 * checked in at a masjid on a Friday is 10. A window that ends before it starts (Isha) ends the
	 * next day, and so does a prayer prayed after midnight inside it.
	 */
	static String score(String type, LocalDate date, LocalTime start, LocalTime prayed, LocalTime end, String masjidName) {
		if (type.equals("duhur") && !masjidName.isEmpty() && date.getDayOfWeek() == DayOfWeek.FRIDAY) {
			return "10";
		}
		int s = start.getHour() * 60 + start.getMinute();
		int at = prayed.getHour() * 60 + prayed.getMinute();
		int e = end.getHour() * 60 + end.getMinute();
		if (e <= s) {
			e += 24 * 60;
		}
		if (at < s && at + 24 * 60 <= e) {
			at += 24 * 60;
		}
		int late = Math.abs(at - s);
		if (late <= 10) {
			return "10";
		}
		return fmt(10.0 * ((e - s) - late) / (e - s));
	}

	/** The day's score: the sum of the scores of the day's stored prayers (missed ones are 0) over their number. */
	private static double dayScore(Map<String, Prayer> day) {
		double sum = 0;
		for (Prayer prayer : day.values()) {
			sum += Double.parseDouble(prayer.score);
		}
		return day.isEmpty() ? 0 : sum / day.size();
	}

	/** The day's five prayers, fajr to isha: a prayer not prayed has no score, a missed one "0.0". */
	private Object dayReply(User user, String date, String message) {
		Map<String, Prayer> day = day(user, date);
		List<Object> list = new ArrayList<>();
		for (String type : TYPES) {
			Prayer prayer = day.get(type);
			Map<String, Object> entry = obj("userId", user.userId, "typeId", String.valueOf(TYPES.indexOf(type) + 1), "prayerType", type, "prayerDate", date);
			if (prayer != null) {
				entry.putAll(obj("score", "Y".equals(prayer.checkin) ? prayer.score : "0.0", "prayerTime", prayer.time, "prayerStartTime", prayer.prayed,
						"prayerEndTime", prayer.end, "masjidName", prayer.masjid, "isCheckin", prayer.checkin, "addedDate", prayer.added));
			}
			list.add(entry);
		}
		return obj("code", "200", "status", "success", "message", message, "isPurchase", isPurchase(user), "Score", fmt(dayScore(day)), "Array", list);
	}

	private static Map<String, Prayer> day(User user, String date) {
		Map<String, Prayer> day = user.days.get(date);
		if (day == null) {
			day = new HashMap<>();
			user.days.put(date, day);
		}
		return day;
	}

	// ---------------------------------------------------------------- badges and trends

	/** The whole catalogue, by kind and run length; status true with the date a badge was earned. */
	private Object badges(User user) {
		List<Object> list = new ArrayList<>();
		for (String[] kind : BADGE_KINDS) {
			for (int days : BADGE_DAYS) {
				String earned = earnedOn(user, kind[0], days);
				list.add(obj("badgeId", String.valueOf(list.size() + 1), "title", kind[1] + " for " + days + " days", "type", kind[0],
						"day", String.valueOf(days), "date", earned, "status", earned != null));
			}
		}
		return obj("code", "200", "status", "success", "message", "Badges", "Array", list);
	}

	/** When the user first had the given number of consecutive days of the kind: the date and Isha's time. */
	private static String earnedOn(User user, String kind, int days) {
		int run = 0;
		LocalDate last = null;
		for (Map.Entry<String, Map<String, Prayer>> entry : user.days.entrySet()) {
			LocalDate date = LocalDate.parse(entry.getKey());
			run = !qualifies(kind, entry.getValue()) ? 0 : run > 0 && date.equals(last.plusDays(1)) ? run + 1 : 1;
			last = date;
			if (run == days) {
				return entry.getKey() + " " + entry.getValue().get("isha").prayed;
			}
		}
		return null;
	}

	/** never: all five prayed; prayed: and a day's score of 9 or more; masjid: all five at a masjid. */
	private static boolean qualifies(String kind, Map<String, Prayer> day) {
		for (String type : TYPES) {
			Prayer prayer = day.get(type);
			if (prayer == null || !"Y".equals(prayer.checkin) || kind.equals("masjid") && prayer.masjid.isEmpty()) {
				return false;
			}
		}
		return !kind.equals("prayed") || dayScore(day) >= 9;
	}

	/**
	 * param daily: every date from startDate to endDate with its weekday (prayerDay) and score, "0"
	 * when nothing is stored; for one prayer also its times and masjid. week: one entry per Sunday-first
	 * week of the year with data (prayerWeek; days before the year's first Sunday are week 0). month:
	 * one entry per month with data (prayerDate, the 1st). Week and month scores, and avgScore, are
	 * averages over the days with data; a day counts the day's score, or the one prayer's score.
	 */
	private Object trends(Map<String, String> p) {
		User user = user(p);
		String type = "all".equalsIgnoreCase(p.get("prayerType")) ? "all" : type(p.get("prayerType"));
		String param = p.get("param");
		if (!Arrays.asList("daily", "week", "month").contains(param)) {
			throw new Refusal("400", "param is daily, week or month");
		}
		LocalDate end = LocalDate.parse(date(p.get("endDate")));
		Map<String, double[]> groups = new LinkedHashMap<>();
		List<Object> list = new ArrayList<>();
		double sum = 0;
		int count = 0;
		for (LocalDate date = LocalDate.parse(date(p.get("startDate"))); !date.isAfter(end); date = date.plusDays(1)) {
			Map<String, Prayer> day = user.days.get(date.toString());
			Prayer prayer = day == null || type.equals("all") ? null : day.get(type);
			Double score = day == null || day.isEmpty() ? null : type.equals("all") ? Double.valueOf(dayScore(day)) : prayer == null ? null : Double.valueOf(prayer.score);
			if (score != null) {
				sum += score;
				count++;
			}
			if (param.equals("daily")) {
				Map<String, Object> entry = obj("userId", user.userId, "prayerType", type, "prayerDate", date.toString(),
						"prayerDay", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), "score", score == null ? "0" : fmt(score));
				if (prayer != null && "Y".equals(prayer.checkin)) {
					entry.putAll(obj("prayerTime", prayer.time, "prayerStartTime", prayer.prayed, "prayerEndTime", prayer.end,
							"masjidName", prayer.masjid, "isCheckin", prayer.checkin));
				}
				list.add(entry);
			} else if (score != null) {
				String key = param.equals("week") ? String.valueOf(week(date)) : date.withDayOfMonth(1).toString();
				double[] group = groups.get(key);
				if (group == null) {
					groups.put(key, group = new double[2]);
				}
				group[0] += score;
				group[1]++;
			}
		}
		for (Map.Entry<String, double[]> group : groups.entrySet()) {
			list.add(obj(param.equals("week") ? "prayerWeek" : "prayerDate", group.getKey(), "prayerType", type,
					"prayerCnt", String.valueOf((int) group.getValue()[1]), "score", fmt(group.getValue()[0] / group.getValue()[1])));
		}
		return obj("code", "200", "status", "success", "message", "Trends", "avgScore", fmt(count == 0 ? 0 : sum / count), "Array", list);
	}

	/** Sunday-first week of the year: 1 from the year's first Sunday, 0 before it. */
	static int week(LocalDate date) {
		int firstSunday = (7 - date.withDayOfYear(1).getDayOfWeek().getValue() % 7) % 7;
		int index = date.getDayOfYear() - 1;
		return index < firstSunday ? 0 : (index - firstSunday) / 7 + 1;
	}

	// ---------------------------------------------------------------- purchases

	private Object purchaseStatus(Map<String, String> p) {
		User user = user(p);
		return obj("code", "200", "status", "success", "message", "Purchase status", "isPurchase", isPurchase(user));
	}

	private Object purchaseProduct(Map<String, String> p) {
		User user = user(p);
		if (!PRODUCTS.contains(p.get("productType"))) {
			throw new Refusal("400", "Unknown product");
		}
		user.purchases.add(p.get("productType"));
		return obj("code", "200", "status", "success", "message", "Thank you for your purchase", "isPurchase", isPurchase(user));
	}

	private static String isPurchase(User user) {
		return String.valueOf(!user.purchases.isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	private static String type(String text) {
		String type = text == null ? "" : text.trim().toLowerCase(Locale.ENGLISH);
		if (!TYPES.contains(type)) {
			throw new Refusal("400", "Unknown prayer type: " + text);
		}
		return type;
	}

	/** Checks a "yyyy-MM-dd" date. */
	private static String date(String text) {
		return LocalDate.parse(text == null ? "" : text.trim()).toString();
	}

	private static LocalTime time(String text) {
		return LocalTime.parse(text == null ? "" : text.trim());
	}

	/** At most one decimal, with a point: 7.5, 10, 0. */
	static String fmt(double value) {
		return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
	}

	private static String capitalised(String type) {
		return Character.toUpperCase(type.charAt(0)) + type.substring(1);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static boolean isEmail(String text) {
		return text != null && text.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}
}

/*
 * Formats, parses, compares and shifts calendar dates held as strings, mostly in the patterns
 * yyyy-MM-dd and yyyy-MM-dd HH:mm, and styles or validates them for Android views. Each method
 * builds its own SimpleDateFormat and Calendar per call, so the class holds no shared state and
 * needs no call order. Every method that parses catches ParseException, prints the trace and
 * returns a fallback (null, false, -1 or 0 depending on the method), so callers must check those
 * values instead of expecting exceptions. Several helpers pick the pattern from input length: ten
 * characters or fewer means date only. judgeTwoDate chains CompareDate, CompareTwoDate, addMonth
 * and isEndTimeAfterStartTime to validate a picked date before writing it into one of two
 * TextViews.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.widget.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 返回当前日期，格式为：yyyy-MM-dd 星期
	 * 
	 * @return String
	 */
	public static String getCurrentDate() {
		Date date = new Date();

		// EEEE gives the full weekday name in the device's default locale, so the suffix's
		// language follows the system setting.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd EEEE");
		String dateString = sFormat.format(date);
		return dateString;
	}

	/**
	 * 获取系统当前时间
	 * 
	 * @return String
	 */
	public static String getCurrentTime() {
		String str = "yyyy-MM-dd HH:mm";
		Date date = new Date();

		SimpleDateFormat sFormat = new SimpleDateFormat(str);
		String dateString = sFormat.format(date);
		return dateString;
	}

	/**
	 * 获取系统当前时间yyyyMMddHHmmss
	 * 
	 * @return String
	 */
	public static String getCurrentTimeForPicture() {
		// Fourteen digits with no separators, so string order matches time order at one-second
		// resolution.
		String str = "yyyyMMddHHmmss";
		Date date = new Date();

		SimpleDateFormat sFormat = new SimpleDateFormat(str);
		String dateString = sFormat.format(date);
		return dateString;
	}

	/**
	 * 获取系统当前时间 yyyyMMddHHmmssSSS
	 * 
	 * @return
	 */
	public static String getCurrentTimeForSSS() {
		// Same layout as above with three millisecond digits appended, seventeen digits in all.
		String str = "yyyyMMddHHmmssSSS";
		Date date = new Date();

		SimpleDateFormat sFormat = new SimpleDateFormat(str);
		String dateString = sFormat.format(date);
		return dateString;
	}

	/**
	 * 获取系统当前时间
	 * 
	 * @return String h:m:s
	 */
	public static String getTime() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);// 时
		int minute = calendar.get(Calendar.MINUTE);// 分
		int second = calendar.get(Calendar.SECOND);// 秒
		// No zero padding: 9 hours, 5 minutes and 3 seconds yield "9:5:3", so results vary in
		// length and do not sort as strings.
		return hour + ":" + minute + ":" + second;
	}

	/**
	 * 获取系统当前时间加上几分钟
	 * 
	 * @return String yyyy-MM-dd HH:mm
	 */
	public static String getForTime(long min) {
		long curren = System.currentTimeMillis();
		// Minutes become milliseconds; min is long, so the product is long: 30 gives 1,800,000 ms,
		// and a negative min moves into the past.
		long besc = 60 * min * 1000;
		curren = curren + besc;
		Date d = new Date(curren);
		String dataTime = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sFormat = new SimpleDateFormat(dataTime);
		String dataStr = sFormat.format(d);
		return dataStr;

	}

	/**
	 * Same shift as getForTime, but the result uses slashes, yyyy/MM/dd HH:mm.
	 */
	public static String getForTime2(long min) {
		long curren = System.currentTimeMillis();
		long besc = 60 * min * 1000;
		curren = curren + besc;
		Date d = new Date(curren);
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String dataStr = sFormat.format(d);
		return dataStr;
	}

	/**
	 * Unlike the one-argument version, this parses date and moves it back by min minutes; on a
	 * parse failure it returns null.
	 */
	public static String getForTime2(String date, long min) {// 开始时间，时间间隔（分钟）
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 定义时间格式
		String dataStr = null;
		try {
			Date d = sFormat.parse(date);
			long curren = d.getTime();
			long besc = 60 * min * 1000;
			// Subtraction: with min 90 the result is 5,400,000 ms, one and a half hours, earlier.
			curren = curren - besc;

			// format gets a long, which DateFormat.format(Object) accepts as epoch milliseconds.
			dataStr = sFormat.format(curren);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dataStr;
	}

	public static int getCurrentHour() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);// 时
		return hour;
	}

	/**
	 * 获取系统当前日期 yyyy年MM月dd日
	 * 
	 * @return
	 */
	public static String getCurrentDateCH() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);// 年
		int month = calendar.get(Calendar.MONTH);// 月(0-11)
		int day = calendar.get(Calendar.DATE);// 日
		return year + "年" + (month + 1) + "月" + day + "日";
	}

	/**
	 * 获取系统当前月
	 * 
	 * @return
	 */
	public static int getCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);// 月(0-11)
		return month + 1;
	}

	/**
	 * 按yyyy-MM-dd比较date与当前日期
	 * 晚于当前日期返回1，等于返回0，早于当前日期或解析失败返回-1
	 * 
	 * @param date
	 *            格式yyyy-MM-dd
	 * 
	 * @return
	 */
	public static int CompareDate(String date) {

		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		int result = -1;
		try {

			Date date_1 = (Date) simpleFormat.parseObject(date);
			// Today comes from getDate() and is parsed back, so both sides are midnight of their
			// day and compareTo yields -1, 0 or 1.
			Date date_2 = (Date) simpleFormat.parseObject(getDate());
			result = date_1.compareTo(date_2);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按yyyy-MM-dd HH:mm比较time与当前时间
	 * 晚于当前时间返回1，等于返回0，早于当前时间或解析失败返回-1
	 * 
	 * @param time
	 *            格式yyyy-MM-dd HH:mm
	 * 
	 * @return
	 */
	public static int CompareTime(String time) {

		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int result = -1;
		try {

			Date date_1 = (Date) simpleFormat.parseObject(time);
			// Now is formatted to the minute and parsed back, so any time within the current
			// minute compares as 0.
			Date date_2 = (Date) simpleFormat.parseObject(getCurrentTime());
			result = date_1.compareTo(date_2);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 日期date1不晚于date2时返回true
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean CompareTwoDate(String date1, String date2) {
		boolean flag = false;
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date date_1 = (Date) simpleFormat.parseObject(date1);
			Date date_2 = (Date) simpleFormat.parseObject(date2);
			// Equal dates are not "after", so the same day gives true; a parse failure leaves
			// false.
			flag = !date_1.after(date_2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 比较日期date1与date2前后
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int CompareTwoDateInt(String date1, String date2) {
		int result = -1;
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date date_1 = (Date) simpleFormat.parseObject(date1);
			Date date_2 = (Date) simpleFormat.parseObject(date2);
			// The -1 default after a parse failure cannot be told apart from date1 being earlier.
			result = date_1.compareTo(date_2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 选择日期在当前日期之后，返回true
	 * 
	 * @param date
	 * @return
	 */
	public static boolean afterCurDate(String date) {
		boolean flag = false;
		try {
			SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");

			Date selectedDate = simpleFormat.parse(date);
			// Formatting now and parsing it back drops the time of day, so today gives a
			// difference of 0 and returns false; only a later calendar day returns true.
			Date curDate = simpleFormat.parse(simpleFormat
					.format(new Date()));// 当前日期
			flag = (selectedDate.getTime() - curDate.getTime()) > 0;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取当前时间的yyyy－MM－dd格式
	 * 
	 * @return
	 */
	public static String getDate() {
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
		// The current millisecond count is boxed and formatted as an instant.
		String date = s1.format(System.currentTimeMillis());
		return date;
	}

	public static Date getDate(String date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = null;
		try {
			// Stays null when parsing fails.
			myDate = sf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return myDate;
	}

	/**
	 * 将日期格式化为yyyy-MM-dd
	 * 
	 * @param date
	 * @return
	 */
	public static String getDate(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String myDate = sf.format(date);
		return myDate;
	}

	/**
	 * 根据所传日期加上day天返回新的日期，day可正可负，返回格式yyyy-MM-dd
	 * 
	 * @param day
	 * @param date
	 * @return
	 */
	public static String getStateDate(int day, Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");// 格式化输出时间,初始化格式化参数
		Calendar c = Calendar.getInstance();// 获得日历
		c.setTime(date);// 设置时间为自定义时间
		// Calendar carries into month and year: adding 1 to the last day of a month yields the
		// first of the next.
		c.add(Calendar.DAY_OF_MONTH, day);// 加上天数.
		Date ensureDate = c.getTime();// 获得date时间
		String today = sf.format(ensureDate);// 格式化日期输出
		return today;
	}

	/**
	 * 当前日期加上day天返回新的日期，day可正可负，返回格式yyyy-MM-dd
	 * 
	 * @param day
	 * @return
	 */
	public static String getStateDate(int day) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");// 格式化输出时间,初始化格式化参数
		Calendar c = Calendar.getInstance();// 获得日历
		// Starts from now; the pattern drops the time of day from the output.
		c.add(Calendar.DAY_OF_MONTH, day);// 加上天数.
		Date ensureDate = c.getTime();// 获得date时间
		String today = sf.format(ensureDate);// 格式化日期输出
		return today;
	}

	/**
	 * 根据所传日期加上day天返回新的日期，day可正可负，返回格式yyyy-MM-dd
	 * 
	 * @param date
	 * @param day
	 * @return
	 */
	public static String getStateDate(String date, int day) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");// 格式化输出时间,初始化格式化参数
		Calendar c = Calendar.getInstance();// 获得日历
		try {
			// On a parse failure control skips to the final return null.
			c.setTime(sf.parse(date));
			c.add(Calendar.DAY_OF_MONTH, day);// 加上天数.
			Date ensureDate = c.getTime();// 获得date时间
			String today = sf.format(ensureDate);// 格式化日期输出
			return today;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回当前星期
	 * 
	 * @return String
	 */
	public static String getWeek() {
		SimpleDateFormat sFormat = new SimpleDateFormat("EEEE");
		Date d = new Date();
		String week = sFormat.format(d);
		return week;

	}

	/**
	 * 将所传时间转为字符串格式"yyyy-MM-dd HH:mm:ss"
	 * 
	 * @param d
	 * @return
	 */
	public static String getStringDate(Long d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
		// formatted directly.
		String s = f.format(d);
		return s;
	}

	/**
	 * 获取当前的时间的 "HH:mm:ss"
	 * 
	 * @return
	 */
	public static String getStringTime() {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
		String s = f.format(new Date());
		return s;
	}

	/**
	 * 将时间中的月设置特殊显示（大、颜色）
	 * 
	 * @param context
	 * @param monthAndDate
	 * @param textSize
	 * @param textColor
	 * @return
	 */
	public static SpannableStringBuilder generateDate(Context context,
			String monthAndDate, int textSize, int textColor) {
		SpannableStringBuilder sp = new SpannableStringBuilder(monthAndDate);
		int start = 0;
		// end is one past the index where the resource month marker starts, so styling covers the
		// start through the marker's first character: a marker at index 2 styles 0..3. If the
		// marker is absent, indexOf gives -1, end is 0 and nothing is styled.
		int end = (monthAndDate.indexOf(context.getString(R.string.month))) + 1;
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				context.getResources().getColor(textColor));
		// EXCLUSIVE_INCLUSIVE makes text inserted right at end take on the color and size too.
		sp.setSpan(foregroundColorSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 给月份和日期颜色
		// AbsoluteSizeSpan(int) reads textSize as pixels.
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
		sp.setSpan(absoluteSizeSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 给月份和日期大小
		return sp;
	}

	/**
	 * 校验结束时间是否不早于开始时间，true的时候表示合格，false不合格并提示。
	 * 
	 * @param mToastUtil
	 * @param startTime
	 *            (可以是yyyy-MM-dd和yyyy-MM-dd HH:mm两种格式)
	 * @param endTime
	 *            (可以是yyyy-MM-dd和yyyy-MM-dd HH:mm两种格式)
	 * @param resid
	 *            不合格时提示的文字资源
	 * @return
	 */
	public static boolean isEndTimeAfterStartTime(ToastUtil mToastUtil,
			String startTime, String endTime, int resid) {
		boolean r = false;
		SimpleDateFormat sf;
		// The pattern is chosen from startTime's length (yyyy-MM-dd is 10 characters, yyyy-MM-dd
		// HH:mm is 16) and reused for endTime; a date-only end after a timed start fails to parse
		// and gives false, while a timed end after a date-only start parses with its time part
		// ignored.
		if (startTime.length() <= 10) {
			sf = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		try {
			Date d1 = sf.parse(startTime);
			Date d2 = sf.parse(endTime);
			// Equal instants pass; only a strictly earlier end shows the toast and returns false.
			// A parse failure returns false with no toast.
			if (d2.getTime() < d1.getTime()) {
				r = false;
				mToastUtil.showTextToast(resid);
			} else {
				r = true;
			}
		} catch (ParseException e) {
			r = false;
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Stricter twin of the method above: an end equal to the start is also rejected with the
	 * toast, so true needs a strictly later end.
	 */
	public static boolean isEndTimeAfterStartTimeEqual(ToastUtil mToastUtil,
			String startTime, String endTime, int resid) {
		boolean r = false;
		SimpleDateFormat sf;
		if (startTime.length() <= 10) {
			sf = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		try {
			Date d1 = sf.parse(startTime);
			Date d2 = sf.parse(endTime);
			if (d2.getTime() <= d1.getTime()) {
				r = false;
				mToastUtil.showTextToast(resid);
			} else {
				r = true;
			}
		} catch (ParseException e) {
			r = false;
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 校验结束时间是否不早于开始时间，true的时候表示合格，false不合格。
	 * 
	 * @param startTime
	 *            (可以是yyyy-MM-dd和yyyy-MM-dd HH:mm两种格式)
	 * @param endTime
	 *            (可以是yyyy-MM-dd和yyyy-MM-dd HH:mm两种格式)
	 * @return
	 */
	public static boolean isEndTimeAfterStartTime(String startTime,
			String endTime) {
		// Same comparison as the toast version but silent; equal times count as valid.
		boolean r = false;
		SimpleDateFormat sf;
		if (startTime.length() <= 10) {
			sf = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		try {
			Date d1 = sf.parse(startTime);
			Date d2 = sf.parse(endTime);
			if (d2.getTime() < d1.getTime()) {
				r = false;
			} else {
				r = true;
			}
		} catch (ParseException e) {
			r = false;
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 日期加上numberMonth个月
	 * 
	 * @param numberMonth
	 * @param date
	 * @return
	 */
	public static String addMonth(int numberMonth, String date) {
		// The output format follows date's length, as chosen in add.
		return add(numberMonth, date, Calendar.MONTH);
	}

	/**
	 * 时间加上numberMonth分钟
	 * 
	 * @param numberMonth
	 * @param date
	 * @return
	 */
	public static String addMinute(int numberMonth, String date) {
		return add(numberMonth, date, Calendar.MINUTE);
	}

	/**
	 * 时间加上numberMonth小时
	 * 
	 * @param numberMonth
	 * @param date
	 * @return
	 */
	public static String addHour(int numberMonth, String date) {
		// Calendar.HOUR moves the instant by whole hours, the same as HOUR_OF_DAY would for add.
		return add(numberMonth, date, Calendar.HOUR);
	}

	/**
	 * 按calenderType字段给日期加上numberMonth，解析失败返回null
	 * 
	 * @param numberMonth
	 * @param date
	 * @param calenderType
	 * @return
	 */
	public static String add(int numberMonth, String date, int calenderType) {
		SimpleDateFormat sf;
		// A date-only string has its minute or hour shift applied from midnight and its time
		// dropped on output, so adding 30 minutes leaves the same day.
		if (date.length() <= 10) {
			sf = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		String r = null;
		try {
			Date startDate = sf.parse(date);
			Calendar calender = Calendar.getInstance();
			calender.setTime(startDate);
			// Calendar.add clamps the day when the target month is shorter: one month after the
			// 31st lands on the 30th of a 30-day month.
			calender.add(calenderType, numberMonth);
			r = sf.format(calender.getTime());
		} catch (ParseException e) {
			r = null;
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * curDate - serverTime 如果等于 0 curDate == serverTime 等于 1 curDate >
	 * serverTime 等于 2 curDate < serverTime
	 * 
	 * @param curDate
	 * @param serverTime
	 */
	public static int judgeDateStatus(String curDate, String serverTime) {
		int flag = 0;
		try {
			SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");

			Date cur = simpleFormat.parse(curDate);
			Date server = simpleFormat.parse(serverTime);
			// Difference of midnight instants; a ParseException leaves flag 0, the same as equal
			// dates.
			long l = cur.getTime() - server.getTime();
			if (l == 0)
				flag = 0;
			else if (l > 0)
				flag = 1;
			else
				flag = 2;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static String getFirstDate() {
		// The empty string's length selects the yyyy-MM-dd pattern.
		return getFirstDate("");
	}

	public static String getFirstDate(String curDate) {
		try {
			SimpleDateFormat sf;
			if (curDate.length() <= 10) {
				sf = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}
			Calendar ca = Calendar.getInstance();
			// A non-empty curDate, as judged by StringUtil, replaces the calendar's current time.
			if (!StringUtil.isEmpty(curDate)) {
				Date date = sf.parse(curDate);
				ca.setTime(date);
			}
			ca.add(Calendar.MONTH, 0);
			// Only the day field is reset to 1, so a timed input keeps its hour and minute in the
			// output.
			ca.set(Calendar.DAY_OF_MONTH, 1);
			return sf.format(ca.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 校验选择的开始或结束日期，合格时设置到对应的控件上
	 * 
	 * 选择开始时间时：开始时间不能晚于结束时间，且两者间隔不超过3个月
	 * 
	 * 选择结束时间时：结束时间不能晚于今天，不能早于开始时间，且两者间隔不超过3个月
	 * 
	 * @param context
	 * @param selectedDate
	 * @param etStart
	 * @param etEnd
	 * @param showStartDate
	 * @param mToastUtil
	 */
	public static void judgeTwoDate(Context context, String selectedDate,
			TextView etStart, TextView etEnd, boolean showStartDate,
			ToastUtil mToastUtil) {
		// check false keeps the rule that an end date may not be later than today.
		judgeTwoDate(context, selectedDate, etStart, etEnd, showStartDate,
				mToastUtil, false);
	}

	/**
	 * @param context
	 * @param selectedDate
	 * @param etStart
	 * @param etEnd
	 * @param showStartDate
	 * @param mToastUtil
	 * @param check
	 *            true的时候允许结束时间晚于今天，false表示做正常判断
	 */
	public static void judgeTwoDate(Context context, String selectedDate,
			TextView etStart, TextView etEnd, boolean showStartDate,
			ToastUtil mToastUtil, boolean check) {
		String startDate = etStart.getText().toString();
		String endDate = etEnd.getText().toString();
		// Only an end-date pick is checked against today; CompareDate returns 1 for a later day.
		if (!check && !showStartDate && DateUtil.CompareDate(selectedDate) > 0) {// 时间晚于当前时间。
			mToastUtil.showTextToast(R.string.late_data);
			return;
		}
		if (showStartDate) {
			// The pick must not be after the current end; an empty or unparseable end text also
			// yields false and shows the start-after-end message.
			boolean s_e = DateUtil.CompareTwoDate(selectedDate, endDate);
			if (s_e) {
				// The range check passes when pick plus three months is not before the end;
				// otherwise record_month is toasted and the field stays unchanged.
				String whenEndDate = DateUtil.addMonth(3, selectedDate);
				boolean flag = DateUtil.isEndTimeAfterStartTime(mToastUtil,
						endDate, whenEndDate, R.string.record_month);
				if (flag) {
					etStart.setText(selectedDate);
				}
			} else {
				mToastUtil
						.showTextToast(context
								.getResources()
								.getString(
										R.string.search_start_time_after_end_time));
			}
		} else {
			// Mirrors the start branch: start must not be after the pick, and start plus three
			// months must not be before it; nothing is written when either check fails.
			boolean s_e = DateUtil.CompareTwoDate(startDate, selectedDate);
			if (s_e) {
				String whenEndDate = DateUtil.addMonth(3, startDate);
				boolean flag = DateUtil.isEndTimeAfterStartTime(mToastUtil,
						selectedDate, whenEndDate, R.string.record_month);
				if (flag) {
					etEnd.setText(selectedDate);
				}
			} else {
				mToastUtil.showTextToast(context.getResources().getString(
						R.string.small_start_data));
			}
		}
	}
}

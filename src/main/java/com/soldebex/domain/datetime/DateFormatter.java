package com.soldebex.domain.datetime;

/**
 * Formats and parses dates and times for display and for the server. Dates and times are millis
 * unless a parameter says otherwise; the "server main date" is the server's date-only text.
 * Declared in Java so that Kotlin callers can read is24Hours() and getWeekStart() both as
 * properties and as calls.
 */
public interface DateFormatter {

    /**
     * Whether times are shown in 24-hour format.
     */
    boolean is24Hours();

    /**
     * First day of the week, as a java.util.Calendar day constant.
     */
    int getWeekStart();

    String format(Long date);

    String formatDate(Long date);

    String formatDisplayDate(Long date);

    String formatDisplayDate(String date);

    String formatDisplayDate(Long date, String pattern);

    String formatDisplayTime(Long time);

    String formatDisplayTime(String time);

    String formatDurationTime(Long duration);

    String convertMillisToDisplay(Long millis);

    String formatTimeInAmPmFormat(Long dateTime);

    String formatTimeInInstituteTime(Long time);

    String formatHolidayListDate(Long date);

    String formatToHolidayReplyFormat(String dayName);

    String formatToWeekDate(Long date);

    String formatToChildDevelopmentFormant(Long date);

    String formatToChildDevelopmentFormant(String date);

    String formatToEventDetailsFormat(String date);

    String formatToSurveyFormat(String date);

    String formatToServerDate(Long date);

    String formatToServerMainDate(Long date);

    String formatToServerTimeWithSeconds(String serverTime);

    String formatServerTimeToInstituteTimeZone(String serverTime);

    String convertTimeStringToUTCTimezone(String time);

    long getTimeInMilliFromTimeString(String time);

    long getTimeInMillisFromDate(String date);

    long getTimeInMillisFromSenderDate(String date);

    long getTimeInMillisFromTimeDisplayFormat(String time);

    String getDay(Long date);

    String getDay(String date);

    String getDayName(Long date);

    String getDayOfWeek(String date);

    /**
     * Day-of-week id of the date, as the opening hours name their days.
     */
    String getDayOfWeekIndex(Long date);

    String getDayAbbreviationNameOfWeek(Long date);

    String getDayFullNameOfWeek(Long date);

    String getMonthName(String date);

    String getMonthShort(Long date);

    String getMonthFullName(String serverMainDate);

    int getMonthNumber(String serverMainDate);

    String getYearFromDate(String date);

    int getCurrentYear();

    int getCurrentWeekNumber();

    int getTotalWeeksInYear(int year);

    String getServerMainDateFromWeekAndYear(int week, int year);

    String addDayToDate(String serverMainDate, int days);

    int getDateFromWeekAndYear(int week, int year);

    int getNumOfDaysBetweenTwoDates(Long first, Long second);

    boolean isTodayInRange(Long startDate, Long endDate);
}

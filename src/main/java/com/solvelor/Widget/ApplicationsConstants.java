/*
 * Collects the string keys and integer codes the app shares between its components, grouped into
 * nested classes by area plus a set of top-level values. The nested classes hold only compile-time
 * constants, so they are read as ApplicationsConstants.Settings.UNIT and never instantiated.
 * Several keys repeat the same string in different groups, so both names address one entry, and
 * PRAYER_TYPE doubles as a form field name in the network interface.
 */
package com.solvelor.Widget;

/**
 * What: Class containing constants used for whole Application
 */
public class ApplicationsConstants {

    /**
     * Markers for each stretch of the day. END_OF_DAY holds the same text as Service.END_OF_DAY,
     * so the two are interchangeable.
     */
    public class Time {
        public static final String FAJR_START = "FAJR_START";
        public static final String SUNRISE_START = "SUNRISE_START";
        public static final String DUHUR_START = "DUHUR_START";
        public static final String ASR_START = "ASR_START";
        public static final String MAGHRIB_START = "MAGHRIB_START";
        public static final String ISHA_START = "ISHA_START";
        public static final String END_OF_DAY = "END_OF_DAY";
    }

    /**
     * Saved values live under these strings, so changing a string leaves whatever was stored under
     * the old one unread.
     */
    public class Settings {

        // Settings shared preferences keys
        public static final String JURISTIC_METHOD = "JURISTIC_METHOD";
        public static final String HIJRI_CORRECTION = "HIJRI_CORRECTION";
        public static final String LATITUDE_ADJUSTMENT = "LATITUDE_ADJUSTMENT";
        public static final String NOTIFICATION_REMINDER_ID = "NOTIFICATION_REMINDER_ID";
        public static final String LANGUAGE = "LANGUAGE";
        public static final String HIJRI_DATE = "HIJRI_DATE";
        public static final String UNIT = "UNIT";
        public static final String AUTOMATIC_SETTINGS = "AUTOMATIC_SETTINGS";
        public static final String PRAYER_ANGLE = "PRAYER_ANGLE";
        public static final String VIBRATE = "VIBRATE";
        public static final String IS_MANUAL_CORRECTION = "IS_MANUAL_CORRECTION";
        public static final String MANUAL_CORRECTION_TEXT = "MANUAL_CORRECTION_TEXT";
        public static final String PRAYER_METHOD = "PRAYER_METHOD";
        public static final String WIDGET_DATE = "WIDGET_DATE";

        /**
         * Each *_ID key is a separate string from its named setting, for example
         * JURISTIC_METHOD_ID beside JURISTIC_METHOD, so the two read separate entries.
         */
        public static final String JURISTIC_METHOD_ID = "JURISTIC_METHOD_ID";
        public static final String LATITUDE_ADJUSTMENT_ID = "LATITUDE_ADJUSTMENT_ID";
        public static final String HIJRI_CORRECTION_ID = "HIJRI_CORRECTION_ID";
        public static final String PRAYER_LOCATE_ID = "PRAYER_LOCATE_ID";
        public static final String PRAYER_ID = "PRAYER_ID";
        public static final String ALARM_VOLUME_TYPE = "ALARM_VOLUME_TYPE";

    }

    /**
     * The values are consecutive indexes from 0 to 4, not minute counts: FIVE_MIN is 1 and
     * SIXTY_MIN is 4.
     */
    public class SnoozeNotificationTime {
        public static final int NEVER = 0;
        public static final int FIVE_MIN = 1;
        public static final int FIFTEEN_MIN = 2;
        public static final int THIRTY_MIN = 3;
        public static final int SIXTY_MIN = 4;
        /**
         * Shares the value 4 with SIXTY_MIN, so once stored, a default choice cannot be told apart
         * from an explicit sixty-minute one.
         */
        public static final int DEFAULT = 4;
    }

    /**
     * Each prayer has both a PRAYER_ name and a _TIME name, and the two hold distinct strings.
     */
    public class Service {

        public static final String PRAYER_FAJR = "PRAYER_FAJR";
        public static final String PRAYER_SUNRISE = "PRAYER_SUNRISE";
        public static final String PRAYER_DUHUR = "PRAYER_DUHUR";
        public static final String PRAYER_ASR = "PRAYER_ASR";
        public static final String PRAYER_MAGHRIB = "PRAYER_MAGHRIB";
        public static final String PRAYER_ISHA = "PRAYER_ISHA";

        public static final String FAJR_TIME = "FAJR_TIME";
        public static final String SUNRISE_TIME = "SUNRISE_TIME";
        public static final String DUHUR_TIME = "DUHUR_TIME";
        public static final String ASR_TIME = "ASR_TIME";
        public static final String MAGHRIB_TIME = "MAGHRIB_TIME";
        public static final String ISHA_TIME = "ISHA_TIME";
        public static final String END_OF_DAY = "END_OF_DAY";

        /**
         * This value is lower camelCase, unlike its upper-case neighbours, so any reader must use
         * this exact spelling.
         */
        public static final String REQUEST_CODE = "requestCode";
        public static final String NOTIFICATION_SWIPE = "NOTIFICATION_SWIPE";
        public static final String NOTIFICATION_CLOSE = "NOTIFICATION_CLOSE";
        public static final String NOTIFICATION_SNOOZE = "NOTIFICATION_SNOOZE";
        public static final String SNOOZE_PRAYER_NAME = "SNOOZE_PRAYER_NAME";
        public static final String SNOOZE_PRAYER_TIME = "SNOOZE_PRAYER_TIME";
        public static final String SNOOZE_ACTIVE = "SNOOZE_ACTIVE";
        public static final String START_OF_DAY = "START_OF_DAY";
        public static final String SNOOZED_TIME = "SNOOZED_TIME";
        public static final String IS_SNOOZED = "IS_SNOOZED";
        public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
        public static final String PRAYER_NAME = "PRAYER_NAME";
        public static final String PRAYER_TIME = "PRAYER_TIME";

    }

    /**
     * There is one update name per prayer, plus UPDATE_MIDNIGHT and UPDATE_NEXT_FAJR.
     */
    public class UpdateTime {
        public static final String UPDATE_FAJR = "UPDATE_FAJR";
        public static final String UPDATE_SUNRISE = "UPDATE_SUNRISE";
        public static final String UPDATE_DUHUR = "UPDATE_DUHUR";
        public static final String UPDATE_ASR = "UPDATE_ASR";
        public static final String UPDATE_MAGHRIB = "UPDATE_MAGHRIB";
        public static final String UPDATE_ISHA = "UPDATE_ISHA";
        public static final String UPDATE_MIDNIGHT = "UPDATE_MIDNIGHT";
        public static final String UPDATE_NEXT_FAJR = "UPDATE_NEXT_FAJR";

    }

    /**
     * SUNSET stands apart from the first six names; ManualCorrections has a matching
     * SUNSET_MINUTES entry.
     */
    public class Prayers {
        public static final String FAJR = "FAJR";
        public static final String SUNRISE = "SUNRISE";
        public static final String DUHUR = "DUHUR";
        public static final String ASR = "ASR";
        public static final String MAGHRIB = "MAGHRIB";
        public static final String ISHA = "ISHA";

        public static final String SUNSET = "SUNSET";
    }

    /**
     * Each value is the field name with _UPDATE appended. For example, FAJR_MINUTES holds
     * FAJR_MINUTES_UPDATE, so code must go through the constant rather than spell out its name as
     * a string.
     */
    public class ManualCorrections {
        public static final String FAJR_MINUTES = "FAJR_MINUTES_UPDATE";
        public static final String SUNRISE_MINUTES = "SUNRISE_MINUTES_UPDATE";
        public static final String DUHUR_MINUTES = "DUHUR_MINUTES_UPDATE";
        public static final String ASR_MINUTES = "ASR_MINUTES_UPDATE";
        public static final String MAGHRIB_MINUTES = "MAGHRIB_MINUTES_UPDATE";
        public static final String ISHA_MINUTES = "ISHA_MINUTES_UPDATE";
        public static final String SUNSET_MINUTES = "SUNSET_MINUTES_UPDATE";
    }

    public class LoginDetails {

        // Login Details shared preferences keys
        public static final String USER_ID = "USER_ID";
        public static final String EMAIL_ID = "EMAIL_ID";
        public static final String USER_NAME = "USER_NAME";
        public static final String IS_PURCHASE = "IS_PURCHASE";
        public static final String COMPASS_DEGREE = "COMPASS_DEGREE";
        public static final String USER_IMAGE = "USER_IMAGE";
        public static final String TIMEZONE = "TIMEZONE";
        public static final String CITY = "CITY";
        public static final String LATITUDE = "LATITUDE";
        public static final String LONGITUDE = "LONGITUDE";
        public static final String SICK_TIME_MODE = "SICK_TIME_MODE";
        public static final String GENDER = "GENDER";
        /**
         * Lower-case device_token is the same text that login, SignUp and updateToken in
         * WebserviceBuilder send as the device token form field.
         */
        public static final String DEVICE_TOKEN = "device_token";
    }

    /**
     * SOCIAL_USER_ID and LoginDetails.USER_ID are different strings, so social profile data never
     * overwrites the login entries.
     */
    public class SocialLogin {

        // Social login details keys
        public static final String SOCIAL_USER_ID = "SOCIAL_USER_ID";
        public static final String SOCIAL_USER_EMAIL = "SOCIAL_USER_EMAIL";
        public static final String SOCIAL_USER_NAME = "SOCIAL_USER_NAME";
        public static final String SOCIAL_USER_GENDER = "SOCIAL_USER_GENDER";
        public static final String SOCIAL_TYPE = "SOCIAL_TYPE";

    }

    /**
     * The period codes are DAILY 0, WEEK 1 and MONTH 2.
     */
    public class Trends {

        // Trends related constants
        public static final int DAILY = 0;
        public static final int WEEK = 1;
        public static final int MONTH = 2;

    }

    public class UploadPrayers {
        public static final String UPDATE_UI = "UPDATE_UI";
    }


    public static final String PREFERENCE_FILE = "PrayOnTime";

    public static final String BADGE_REWARD = "badge_reward";

    /**
     * These are Y and N flags. SICK_MODE_ON and SICK_MODE_OFF below hold the same two letters, so
     * either pair encodes the same stored value.
     */
    public static final String IS_CHECK_YES = "Y";
    public static final String IS_CHECK_NO = "N";

    public static final String NO_INTERNET_CONNECTION = "No Internet Connection";

    //Sick Mode Options
    public static final String SICK_MODE_ON = "Y";
    public static final String SICK_MODE_OFF = "N";

    /**
     * Each of these three mode strings equals its own name.
     */
    public static final String OFFLINE = "OFFLINE";
    public static final String ONLINE = "ONLINE";
    public static final String NORMAL = "NORMAL";

    //Navigation Types
    public static final String HOME = "HOME";
    public static final String MISSED_PRAYER = "MISSED_PRAYER";
    public static final String DONATE = "DONATE";
    public static final String MASJID_LOCATOR = "MASJID_LOCATOR";
    public static final String CHECK_IN = "CHECK_IN";

    /**
     * These are full English day names starting with a capital, unlike the upper-case keys
     * elsewhere in the class.
     */
    public static final String MONDAY = "Monday";
    public static final String TUESDAY = "Tuesday";
    public static final String WEDNESDAY = "Wednesday";
    public static final String THURSDAY = "Thursday";
    public static final String FRIDAY = "Friday";
    public static final String SATURDAY = "Saturday";
    public static final String SUNDAY = "Sunday";

    /**
     * The volume modes run from 0 to 2. DEFAULT refers to NOTIFICATION_VOLUME, so it is 1 and
     * follows that constant if it changes.
     */
    public class AlarmVolume {
        public static final int SILENT_ALWAYS = 0;//Silent always
        public static final int NOTIFICATION_VOLUME = 1;//Notification volume
        public static final int ALARM_VOLUME = 2;//Alarm volume
        public static final int DEFAULT = NOTIFICATION_VOLUME;//Notification volume
    }

    public static final String TRENDS_SECTION = "TRENDS_SECTION";
    public static final String TODAY_SECTION = "TODAY_SECTION";
    public static final String NOT_MISSED = "NOT_MISSED";
    public static final String PRAYER_TYPE = "prayerType";


    public static final String ALL = "all";
    public static final String LOGIN = "LOGIN";
    public static final String SPACE = " ";

    /**
     * Holds the same string as LoginDetails.USER_ID, so both constants address one key.
     */
    public static final String USER_ID = "USER_ID";
    public static final String IS_LOCATED = "IS_LOCATED";
    /**
     * The SELECTED_* values are camelCase strings and never match an upper-case key.
     */
    public static final String SELECTED_TAB_TYPE = "selectedTabType";

    public static final String SELECTED_MONTH_WEEK_VIEW_TYPE = "monthWeekViewType";
    public static final String SELECTED_WEEK_OF_YEAR = "selectedWeekOfYear";
    public static final String SELECTED_YEAR = "selectedYear";

    public static final String PREF_KEY_TWITTER_LOGIN = "PREF_KEY_TWITTER_LOGIN";

    public static final String IS_IN_FULL_MODE = "isInFullMode";
    public static final String ATHAN_TYPE = "ATHAN_TYPE";
    public static final String NAVIGATION_TYPE = "NAVIGATION_TYPE";
    /**
     * BLOCK_UI is lower-case block_ui while ACTION_BLOCK_UI is upper case, so the two never
     * collide as keys.
     */
    public static final String BLOCK_UI = "block_ui";
    public static final String ACTION_BLOCK_UI = "ACTION_BLOCK_UI";
    public static final String SHOW_APP_RATING_DIALOG_TIME = "show_app_rating_dialog_time";

}

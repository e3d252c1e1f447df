/*
 * Posts the single prayer notification (id 12334) when started with a PRAYER_NAME extra, then
 * keeps a countdown to the end of that prayer's window in its sub-text, refreshed once a minute.
 * The notification carries check-in and masjid-locator actions into the home activity, a tap
 * target chosen by login state, and a delete intent that starts this service again with the
 * NOTIFICATION_SWIPE action. That action, or the same-named local broadcast sent by
 * clearNotification, stops the countdown, cancels the notification and, for a non-snoozed notice,
 * cancels that prayer's alarm before the service stops itself. The static builder and
 * notificationManager are shared between onStartCommand and the per-minute updates.
 */
package com.solvelor.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;

public class NotificationHandlerService extends Service {

    private static final String TAG = "NotificationHandlerService";
    /**
     * Assigned in onStartCommand and read by updateNotificationTime; it stays null until a
     * notification has been posted.
     */
    public static NotificationManager notificationManager;
    /**
     * Fixed id, so each new prayer notice and each countdown update replaces the one shown instead
     * of adding another.
     */
    public static final int NOTIFICATION_ID = 12334;
    /**
     * The three activity intents differ only in their extras, which Intent.filterEquals ignores,
     * so each needs its own request code.
     */
    private static final int CHECK_IN_REQUEST_CODE = 331;
    private static final int MASJID_LOCATOR_REQUEST_CODE = 332;
    private static final int HOME_REQUEST_CODE = 333;
    /**
     * Kept across starts: a start intent without PRAYER_NAME reuses the last name received.
     */
    String prayerName = "";

    /**
     * Rebuilt on every posting start and reused by updateNotificationTime, which changes only its
     * sub-text before building again.
     */
    public static NotificationCompat.Builder builder;
    private Context context;
    /**
     * Like prayerName, overwritten only when the start intent carries IS_SNOOZED; it selects the
     * reminder wording, the sound and whether the previous prayer is recorded as missed.
     */
    private boolean isSnoozed;
    /**
     * The per-minute countdown; cancelled on dismissal and in onDestroy so no tick re-posts the
     * notification after it is dismissed or the service is gone.
     */
    private CountDownTimer cdt;
    /**
     * The notification as first posted, kept so the countdown updates can copy its sound settings.
     */
    private Notification postedNotification;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        // Registered for the service's lifetime so clearNotification, a static method, can reach
        // the running instance through a local broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                notificationDismissedReceiver,
                new IntentFilter("NOTIFICATION_SWIPE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
        if (notificationDismissedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    notificationDismissedReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A swipe-away arrives as a start command because the delete intent is a service
        // PendingIntent; it goes to the same handler as the local broadcast and no notification is
        // posted.
        if (intent != null && "NOTIFICATION_SWIPE".equals(intent.getAction())) {
            notificationDismissedReceiver.onReceive(context, intent);
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent != null && intent.hasExtra("PRAYER_NAME")) {
            prayerName = intent.getStringExtra("PRAYER_NAME");
        }

        if (intent != null && intent.hasExtra("IS_SNOOZED")) {
            this.isSnoozed = intent.getBooleanExtra("IS_SNOOZED",
                    false);
        }
        Log.e(TAG, "Show notification onStartCommand : " + prayerName);
        // An empty name, as when no start so far carried PRAYER_NAME, or a prayer PrayerUtils
        // already reports as registered gets no notification and the service stops at once.
        if (TextUtils.isEmpty(prayerName) || PrayerUtils.isAlreadyRegisteredPrayer(prayerName, context)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        Intent checkInIntent = new Intent(context, SolveLorHomeActivity.class);
        checkInIntent.putExtra("NAVIGATION_TYPE", "CHECK_IN");
        checkInIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
        checkInIntent.putExtra("PRAYER_NAME", prayerName);
        checkInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent checkInPendingIntent = PendingIntent.getActivity(context,
                CHECK_IN_REQUEST_CODE, checkInIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent swipeIntent = new Intent(context, NotificationHandlerService.class);
        swipeIntent.setAction("NOTIFICATION_SWIPE");
        swipeIntent.putExtra("NAVIGATION_TYPE", "NOTIFICATION_SWIPE");
        swipeIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
        swipeIntent.putExtra("PRAYER_NAME", prayerName);
        swipeIntent.putExtra("IS_SNOOZED", isSnoozed);
        // The delete intent carries the snooze state so the dismissal handler can decide whether
        // to cancel the prayer's alarm.
        PendingIntent swipePendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), swipeIntent, 0);

        Intent masjidLocatorIntent = new Intent(context,
                SolveLorHomeActivity.class);
        masjidLocatorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        masjidLocatorIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
        masjidLocatorIntent.putExtra("PRAYER_NAME", prayerName);
        masjidLocatorIntent.putExtra("NAVIGATION_TYPE", "MASJID_LOCATOR");
        PendingIntent masjidLocatorPendingIntent = PendingIntent.getActivity(context,
                MASJID_LOCATOR_REQUEST_CODE, masjidLocatorIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra("PRAYER_NAME", prayerName);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent loginPendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), loginIntent, 0);

        Intent nonLoginIntent = new Intent(context, SolveLorHomeActivity.class);
        nonLoginIntent.putExtra("NAVIGATION_TYPE", "HOME");
        nonLoginIntent.putExtra("PRAYER_NAME", prayerName);
        nonLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent nonLoginPendingIntent = PendingIntent.getActivity(context,
                HOME_REQUEST_CODE, nonLoginIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Shown as the notification's time and handed to the countdown callbacks.
        final long countStartTime = System.currentTimeMillis();

        // setOnlyAlertOnce keeps the per-minute re-posts under the same id from sounding or
        // vibrating again; auto-cancel removes the notice when it is tapped.
        builder = new NotificationCompat.Builder(context)
                .setLocalOnly(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.prayertime)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getContentText())
                .addAction(R.drawable.prayer, getString(R.string.notification_iprayed),
                        checkInPendingIntent)
                .addAction(R.drawable.masjidloca,
                        getString(R.string.notification_masjid_locator),
                        masjidLocatorPendingIntent).setOnlyAlertOnce(true)
                .setWhen(countStartTime).setAutoCancel(true);

        // With no stored USER_ID a tap opens LoginActivity; otherwise it opens the home activity
        // with HOME navigation.
        if (Utils.getDataFromPreferences("USER_ID", "").isEmpty()) {
            builder.setContentIntent(loginPendingIntent);
        } else {
            builder.setContentIntent(nonLoginPendingIntent);
        }

        // Swiping the notification away starts this service again with the NOTIFICATION_SWIPE
        // action.
        builder.setDeleteIntent(swipePendingIntent);

        //Showcasing the notification to stand out prominently
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setLights(Color.GREEN, 1000, 1000);
        }

        // Turn on VIBRATION
        if (Utils.getDataFromPreferences("VIBRATE", "").equalsIgnoreCase("true")) {
            // The pattern waits 1000 ms, then vibrates for 1000 ms.
            builder.setVibrate(new long[]{1000, 1000});
        }

        // Null for the silent marker, in which case the notification is built without a custom
        // sound.
        Uri alarmSound = getSoundToNotify(this.prayerName);
        Notification notification = null;

        // ALARM_VOLUME_TYPE 0 suppresses the sound, 2 plays it as an alarm, and any other value,
        // including the default 1, as a notification event.
        int alarmVolumeType = Utils.getIntegerFromPreferences("ALARM_VOLUME_TYPE", 1);
        if (alarmSound != null && alarmVolumeType != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the sound and audio attributes are set on the built Notification
                // rather than through the builder so that the usage can be ALARM;
                // updateNotificationTime copies these fields onto each rebuilt notification.
                notification = builder.build();
                notification.sound = alarmSound;
                notification.category = Notification.CATEGORY_ALARM;
                AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();

                audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                audioAttributesBuilder.setUsage(alarmVolumeType == 2 ? AudioAttributes.USAGE_ALARM : AudioAttributes.USAGE_NOTIFICATION_EVENT);
                notification.audioAttributes = audioAttributesBuilder.build();
            } else {
                // Before Lollipop the stream type does the job of the audio usage above.
                builder.setSound(alarmSound, alarmVolumeType == 2 ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION);
                notification = builder.build();
            }
        } else {
            notification = builder.build();
        }

        // Both flags are or-ed in so the flags the builder already set are kept.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        postedNotification = notification;

        // Window boundaries are read as epoch milliseconds; a missing key parses as 0, which makes
        // the matching comparison below false and leaves no countdown.
        long fajrTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_FAJR", "0"));
        long sunrise = Long.parseLong(Utils.getDataFromPreferences("UPDATE_SUNRISE", "0"));
        long duhurTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_DUHUR", "0"));
        long asrTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ASR", "0"));
        long maghribTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MAGHRIB", "0"));
        long ishaTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ISHA", "0"));
        long midnightTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MIDNIGHT", "0"));

        String sunriseStr = DateFormatter.getTimeFromMilliseconds(sunrise);
        long currentTime = System.currentTimeMillis();
        long countdownTime = 0;
        // Each prayer counts down to the next boundary, FAJR to sunrise, DUHUR to ASR, ASR to
        // MAGHRIB, MAGHRIB to ISHA and ISHA to midnight, only while that boundary is still ahead;
        // a DUHUR notice at 12:30 with ASR at 15:45 gets about 3 h 15 min.
        if (prayerName.equalsIgnoreCase("FAJR") && currentTime < sunrise) {
            countdownTime = getPrayerCountDownTimer(sunriseStr);
        } else if (prayerName.equalsIgnoreCase("DUHUR") && currentTime < asrTime) {
            countdownTime = getPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(asrTime));
        } else if (prayerName.equalsIgnoreCase("ASR") && currentTime < maghribTime) {
            countdownTime = getPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(maghribTime));
        } else if (prayerName.equalsIgnoreCase("MAGHRIB") && currentTime < ishaTime) {
            countdownTime = getPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(ishaTime));
        } else if (prayerName.equalsIgnoreCase("ISHA") && currentTime < midnightTime) {
            countdownTime = getPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(midnightTime));
        }

        // A target already past yields zero or a negative span, and then no timer is started.
        if (countdownTime > 0) {
            final long notificationGeneratedTime = countStartTime;
            // Ticks every 60000 ms; CountDownTimer delivers its first tick right after start, so
            // the remaining time shows at once.
            cdt = new CountDownTimer(countdownTime, 60000) {
                @Override
                public void onTick(long l) {
                    updateNotificationTime(DateFormatter.getCountDownTimeTextTillMinutes(l),
                            notificationGeneratedTime);
                }

                @Override
                public void onFinish() {
                    // When the window ends the remaining-time text becomes "-" while the
                    // notification stays posted.
                    updateNotificationTime("-", notificationGeneratedTime);
                }
            };
            cdt.start();
        }

        // Snoozed reminders skip this, so the previous prayer is recorded as missed only from a
        // non-snoozed notice.
        if (!isSnoozed) {
            checkAndAddLastPrayerAsMissedPrayer(context, prayerName);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Snoozed notices use the reminder format string; both formats take the localized prayer name.
     */
    private String getContentText() {
        if (isSnoozed) {
            return String.format(getString(R.string.notification_reminder_name), getLocalizedStringForPrayerName(this.prayerName));
        } else {
            return String.format(getString(R.string.notification_name), getLocalizedStringForPrayerName(this.prayerName));
        }
    }

    /**
     * Steps back to the prior prayer in the daily cycle, with FAJR wrapping to ISHA, and passes it
     * to PrayerUtils.addMissedPrayer; an unrecognized name is passed through unchanged and an
     * empty one records nothing.
     */
    private void checkAndAddLastPrayerAsMissedPrayer(Context context, String currentPrayerName) {
        if (!TextUtils.isEmpty(currentPrayerName)) {
            if (currentPrayerName.equalsIgnoreCase("FAJR")) {
                currentPrayerName = "ISHA";
            } else if (currentPrayerName.equalsIgnoreCase("DUHUR")) {
                currentPrayerName = "FAJR";
            } else if (currentPrayerName.equalsIgnoreCase("ASR")) {
                currentPrayerName = "DUHUR";
            } else if (currentPrayerName.equalsIgnoreCase("MAGHRIB")) {
                currentPrayerName = "ASR";
            } else if (currentPrayerName.equalsIgnoreCase("ISHA")) {
                currentPrayerName = "MAGHRIB";
            }

            PrayerUtils.addMissedPrayer(context, currentPrayerName);
        }
    }

    /**
     * Turns SoundManager's value into a URI: the silent marker gives null, the default marker the
     * system notification tone, and any other value a raw resource URI in this package, except
     * that a snoozed reminder takes the system notification tone in that last case.
     */
    private Uri getSoundToNotify(String prayerName) {
        SoundManager manager = new SoundManager();
        int athanSound = manager.getAthanSound(prayerName);
        Uri soundUri;
        switch (athanSound) {
            case 785: // silent
                soundUri = null;
                break;
            case 786: // default tone
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            default:
                soundUri = isSnoozed ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse("android.resource://" + context.getPackageName() + "/" + athanSound);
                break;
        }
        return soundUri;
    }

    /**
     * Returns the localized label, using the Jumua label for DUHUR when PrayerUtils says today is
     * Jumua; an unknown name comes back as given and an empty or null one becomes the empty
     * string.
     */
    private String getLocalizedStringForPrayerName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equalsIgnoreCase("FAJR")) {
                return getString(R.string.trends_fajr);
            } else if (name.equalsIgnoreCase("DUHUR")) {
                if (PrayerUtils.isTodayJumua()) {
                    return getString(R.string.trends_duhur_jumua);
                } else {
                    return getString(R.string.trends_duhur);
                }
            } else if (name.equalsIgnoreCase("ASR")) {
                return getString(R.string.trends_asr);
            } else if (name.equalsIgnoreCase("MAGHRIB")) {
                return getString(R.string.trends_maghrib);
            } else if (name.equalsIgnoreCase("ISHA")) {
                return getString(R.string.trends_isha);
            }
        } else {
            name = "";
        }
        return name;
    }

    /**
     * Sets the remaining-time sub-text on the shared builder, builds again and re-posts under the
     * same id so the shown notice is replaced.
     */
    private void updateNotificationTime(String timeStr, long countStartTime) {
        builder.setSubText(getString(R.string.time_remaining, timeStr));
        Notification notification = builder.build();
        // The Athan was set on the posted notification, not on the builder, and an update without
        // a sound stops the one still playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.sound = postedNotification.sound;
            notification.audioAttributes = postedNotification.audioAttributes;
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Builds a "date time:00" string from PrayerUtils' countdown date and the given time, parses
     * it with DateFormatter.getSolveLor and subtracts the current system time; ISHA, whose target
     * is midnight, takes its date from getCountDownDatePlus instead.
     */
    private long getPrayerCountDownTimer(String time) {
        long currentTime = DateFormatter.getSystemTime();
        if (prayerName != null && prayerName.equalsIgnoreCase("ISHA")) {
            return DateFormatter.getSolveLor(PrayerUtils.getCountDownDatePlus() + " " + time + ":00") - currentTime;
        } else {
            return DateFormatter.getSolveLor(
                    PrayerUtils.getCountDownDate() + " " + time + ":00") - currentTime;
        }
    }

    /**
     * Works without a running instance: the local broadcast reaches a running service's receiver,
     * and the notification is cancelled directly too. The broadcast carries no IS_SNOOZED, so the
     * receiver treats it as not snoozed and cancels that prayer's alarm.
     */
    public static void clearNotification(Context context, String prayerName) {
        sendNotificationDismissedMessage(context, prayerName);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Shared by the local broadcast and the swipe start command; the countdown is stopped first so
     * no tick re-posts the notice after it is cancelled, and the service then stops itself.
     */
    private BroadcastReceiver notificationDismissedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Received broadcast");
            if (cdt != null) {
                cdt.cancel();
                cdt = null;
            }
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
            String prayerName = intent.getStringExtra("PRAYER_NAME");
            boolean isSnoozed = intent.getBooleanExtra("IS_SNOOZED",
                    false);
            // Alarm cancellation is skipped for snoozed notices and when the intent carries no
            // prayer name.
            if (!isSnoozed && !TextUtils.isEmpty(prayerName)) {
                cancelAlarmForPrayer(prayerName);
            }
            stopSelf();
        }
    };

    /**
     * A name outside the five prayers matches no branch and cancels nothing.
     */
    private void cancelAlarmForPrayer(String prayerName) {
        if (prayerName.equalsIgnoreCase("FAJR")) {
            AlarmStopper.cancelFajrAlarm(this);
        } else if (prayerName.equalsIgnoreCase("DUHUR")) {
            AlarmStopper.cancelDuhurAlarm(this);
        } else if (prayerName.equalsIgnoreCase("ASR")) {
            AlarmStopper.cancelAsrAlarm(this);
        } else if (prayerName.equalsIgnoreCase("MAGHRIB")) {
            AlarmStopper.cancelMaghribAlarm(this);
        } else if (prayerName.equalsIgnoreCase("ISHA")) {
            AlarmStopper.cancelIshaAlarm(this);
        }
    }

    public static void sendNotificationDismissedMessage(Context context, String prayerName) {
        Log.d(TAG, "Broadcasting message");
        // The action matches the filter registered in onCreate, which is how the running instance
        // receives it.
        Intent intent = new Intent("NOTIFICATION_SWIPE");
        intent.putExtra("PRAYER_NAME", prayerName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

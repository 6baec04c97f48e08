package com.talratra.guang.adsource.mediatomsource;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;

import java.util.List;

/**
 * Helper for creating download notifications.
 */
public final class DownloadNotificationHelper {

  private static final @StringRes int NO_TITLE_RES = 0;

  /**
   * One builder is reused for every notification. buildNotification sets every field each time,
   * including null title and style, so nothing carries over from the previous notification.
   */
  private final NotificationCompat.Builder builder;

  /**
   * Creates an instance that notifies with the {@code notificationChannelId}.
   *
   * @param context A context.
   * @param notificationChannelId The id of the notification channel to use.
   */
  public DownloadNotificationHelper(Context context, String notificationChannelId) {
    // The application context is kept so the builder does not hold on to a short-lived context.
    builder = new NotificationCompat.Builder(context.getApplicationContext(), notificationChannelId);
  }

  /**
   * Returns a notification for a completed download.
   *
   * @param context A context.
   * @param smallIcon A small icon for the notification.
   * @param contentIntent An intent to launch when clicking the shown notification. Can be null.
   * @param message A message to be displayed as part of the notification. Can be null.
   * @return The built notification.
   */
  public Notification buildDownloadCompletedNotification(
      Context context,
      @DrawableRes int smallIcon,
      @Nullable PendingIntent contentIntent,
      @Nullable String message) {
    return buildSimpleNotification(
        context,
        smallIcon,
        contentIntent,
        message,
        com.google.android.exoplayer2.core.R.string.exo_download_completed);
  }

  /**
   * Returns a notification for a failed download.
   *
   * @param context A context.
   * @param smallIcon A small icon for the notification.
   * @param contentIntent An intent to launch when clicking the shown notification. Can be null.
   * @param message A message to be displayed as part of the notification. Can be null.
   * @return The built notification.
   */
  public Notification buildDownloadFailedNotification(
      Context context,
      @DrawableRes int smallIcon,
      @Nullable PendingIntent contentIntent,
      @Nullable String message) {
    return buildSimpleNotification(
        context,
        smallIcon,
        contentIntent,
        message,
        com.google.android.exoplayer2.core.R.string.exo_download_failed);
  }

  /**
   * Returns a notification for a download that is progressing.
   *
   * @param context A context.
   * @param smallIcon A small icon for the notification.
   * @param contentIntent An intent to launch when clicking the shown notification. Can be null.
   * @param message A message to be displayed as part of the notification. Can be null.
   * @param downloads The current {@link Download downloads}.
   * @return The built notification.
   */
  public Notification buildDownloadProgressNotification(
      Context context,
      @DrawableRes int smallIcon,
      @Nullable PendingIntent contentIntent,
      @Nullable String message,
      List<Download> downloads) {
    // The title stays unset when no entry is downloading or removing.
    int titleStringId = NO_TITLE_RES;
    float totalPercentage = 0;
    boolean indeterminate = true;
    boolean haveDownloadedBytes = false;
    boolean haveDownloadTasks = false;
    boolean allDownloadPercentagesUnknown = true;
    boolean haveRemoveTasks = false;
    int downloadTaskCount = 0;

    for (int i = 0; i < downloads.size(); i++) {
      Download download = downloads.get(i);
      // An entry in state 5 only selects the removing title and adds nothing to progress.
      if (download.state == 5) {
        haveRemoveTasks = true;
        continue;
      }
      if (download.state == 7
          || download.state == 2) {
        haveDownloadTasks = true;
        float downloadPercentage = download.getPercentDownloaded();
        // A -1 percentage is left out of the sum but still counts in downloadTaskCount. Entries at
        // 40 and -1 give 40 / 2 = 20.
        if (downloadPercentage != -1.0F) {
          allDownloadPercentagesUnknown = false;
          totalPercentage += downloadPercentage;
        }
        haveDownloadedBytes |= download.getBytesDownloaded() > 0;
        downloadTaskCount++;
      }
    }
    if (haveDownloadTasks) {
      titleStringId = com.google.android.exoplayer2.core.R.string.exo_download_downloading;
    } else if (haveRemoveTasks) {
      titleStringId = com.google.android.exoplayer2.core.R.string.exo_download_removing;
    }
    if (haveDownloadTasks) {
      // We have Download tasks. Show a notification of progress toward completing the Download
      // tasks.
      indeterminate = allDownloadPercentagesUnknown && haveDownloadedBytes;
      // downloadTaskCount is at least 1 here, since haveDownloadTasks is set only alongside an
      // increment. Entries at 40 and 80 give 60.
      totalPercentage = totalPercentage / downloadTaskCount;
    }

    return buildNotification(
        context,
        smallIcon,
        contentIntent,
        message,
        titleStringId,
        /* maxProgress= */ 100,
        (int) totalPercentage,
        indeterminate,
        /* ongoing= */ true,
        /* showWhen= */ false);
  }

  /**
   * Completed or failed notifications have max and progress 0, so there is no bar. They are not
   * ongoing, so they can be dismissed, and they show the time.
   */
  private Notification buildSimpleNotification(
      Context context,
      @DrawableRes int smallIcon,
      @Nullable PendingIntent contentIntent,
      @Nullable String message,
      @StringRes int titleStringId) {
    boolean ongoing = false;
    boolean showWhen = true;
    return buildNotification(
        context,
        smallIcon,
        contentIntent,
        message,
        titleStringId,
        0,
        0,
        false,
        ongoing,
        showWhen);
  }

  private Notification buildNotification(
      Context context,
      @DrawableRes int smallIcon,
      @Nullable PendingIntent contentIntent,
      @Nullable String message,
      @StringRes int titleStringId,
      int maxProgress,
      int currentProgress,
      boolean indeterminateProgress,
      boolean ongoing,
      boolean showWhen) {
    builder
        .setSmallIcon(smallIcon)
        .setContentTitle(titleStringId == NO_TITLE_RES ? null : context.getResources().getString(titleStringId))
        .setContentIntent(contentIntent)
        .setStyle(message != null ? new NotificationCompat.BigTextStyle().bigText(message) : null)
        .setProgress(maxProgress, currentProgress, indeterminateProgress)
        .setOngoing(ongoing)
        .setShowWhen(showWhen);
    return builder.build();
  }
}

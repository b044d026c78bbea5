/*
 * Checks three AppUtils helpers against fixed expectations: the title taken from a note's text,
 * the time label for a timestamp, and the version code and channel read from the manifest. The
 * time case moves the JVM-wide default zone so that the local clock reads 00:10, then picks
 * timestamps just before and after the midnight and week limits. The zone is restored in finally
 * so that later cases see the real zone.
 */
package com.brireren.iosnotes;

import android.content.Context;

import com.brireren.iosnotes.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppUtilsTest extends NotesTestBase {
    private static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void titleIsFirstLineCutTo100Characters() {
        // 150 'a' characters: the char array starts filled with '\0', which replace turns into
        // 'a'.
        String longLine = new String(new char[150]).replace('\0', 'a');
        assertEquals("first", AppUtils.extractTitle("first\nsecond"));
        assertEquals(longLine.substring(0, 100), AppUtils.extractTitle(longLine));
        // A 120-character first line still gives 100, so the cut is made after the first line is
        // split off.
        assertEquals(longLine.substring(0, 100), AppUtils.extractTitle(longLine.substring(0, 120) + "\nx"));
        assertEquals("", AppUtils.extractTitle(""));
    }

    @Test
    public void timeLabelsFollowCalendarDaysInLocalZone() {
        TimeZone original = TimeZone.getDefault();
        // Worked offset: at 15:00 UTC, (10 − 900 + 1440) mod 1440 = 550 minutes, and 15:00 plus
        // 9:10 gives 00:10.
        long now = System.currentTimeMillis();
        // a zone in which it is now 00:10
        TimeZone.setDefault(new SimpleTimeZone((int) ((10 * MINUTE - now % DAY + DAY) % DAY), "test"));
        try {
            // 5 minutes back is 00:05 today, so a short time of day is expected; 20 minutes back
            // is 23:50 yesterday.
            Date earlierToday = new Date(now - 5 * MINUTE);
            assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(earlierToday),
                    AppUtils.formatTime(context, earlierToday.getTime()));
            assertEquals(context.getString(R.string.yesterday), AppUtils.formatTime(context, now - 20 * MINUTE));
            // Six days and 5 minutes back is six calendar days ago and shows a weekday; 20 minutes
            // back from that crosses into the seventh day and shows a full date.
            Date lastWeek = new Date(now - 6 * DAY - 5 * MINUTE);
            assertEquals(new SimpleDateFormat("EEEE").format(lastWeek), AppUtils.formatTime(context, lastWeek.getTime()));
            Date older = new Date(now - 6 * DAY - 20 * MINUTE);
            assertEquals(DateFormat.getDateInstance().format(older), AppUtils.formatTime(context, older.getTime()));
        } finally {
            TimeZone.setDefault(original);
        }
    }

    @Test
    public void versionAndChannelComeFromManifest() {
        assertEquals(1, AppUtils.getVersionCode(context));
        assertEquals("official", AppUtils.getUmengChannelId(context));
        // Removing the key from the package manager's stored metadata leaves no channel, so the
        // fallback "UNKNOWN" is expected.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove(AppUtils.UMENG_CHANNEL_KEY);
        assertEquals("UNKNOWN", AppUtils.getUmengChannelId(context));
    }
}

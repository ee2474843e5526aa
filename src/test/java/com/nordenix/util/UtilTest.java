/*
 * Checks the date text helpers, the size and percent formatters, and AsyncTaskPolling timing,
 * whose runs fire only as the main looper is advanced by hand.
 */
package com.nordenix.util;

import static android.os.Looper.getMainLooper;
import static com.nordenix.util.CapacityUtils.*;
import static com.nordenix.util.DateUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.nordenix.stub.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class UtilTest {
    static String format(String p, long t) { return new SimpleDateFormat(p).format(t); }

    /** Today / yesterday / older dates; relative login times. */
    @Test
    public void dates() {
        long now = System.currentTimeMillis(), old = now - 3L * DAY;
        assertEquals("今天 " + format("HH:mm", now), milliToSimpleTime(now));
        assertEquals("昨天 " + format("HH:mm", now - DAY), milliToSimpleTime(now - DAY));
        // The first instant of today is shown as 昨天 00:00, so midnight counts as yesterday.
        assertEquals("昨天 00:00", milliToSimpleTime(getTodayStartCalendar(now).getTimeInMillis()));
        assertEquals(format("yyyy-MM-dd HH:mm", old), milliToSimpleTime(old));
        assertEquals("很久以前", getLastLoginTime(0));
        // Login times are in seconds; each offset pairs with the word at the same place, e.g. 7300
        // s ago gives 2小时前.
        int s = (int) (now / 1000), i = 0;
        for (String w : "1分钟前 2分钟前 2小时前 1天前 2个月前 1年前".split(" "))
            assertEquals(w, getLastLoginTime(s - new int[]{30, 150, 7300, 90000, 5200000, 34560000}[i++]));
    }

    /** Sizes, capacity percents. */
    @Test
    public void capacity() {
        // Half of 30000 bytes is 15000, shown as 15.00kB, so a kB is 1000 bytes here.
        assertEquals("15.00kB", getProgressSize(30000, 50));
        assertEquals("33.3%", getCapacityPercent(1, 3));
        // 1 of 2000 takes two decimals where 1 of 3 takes one; a zero total gives "".
        assertEquals("0.05%", getCapacityPercent(1, 2000));
        assertEquals("", getCapacityPercent(1, 0));
        assertEquals(30, getProgressPercent(30, 100));
    }

    /** One run per start, the next an interval after completion, none after stop. */
    @Test
    public void polling() {
        int[] runs = {0};
        AsyncTaskPolling p = new AsyncTaskPolling(1000) {
            public void run() { runs[0]++; }
        };
        p.start();
        idle(0, runs, 1);
        p.start();
        idle(0, runs, 1);
        p.onAsyncTaskComplete();
        // Completion schedules the next run 1000 ms on: nothing at 999, the run at 1000.
        idle(999, runs, 1);
        idle(1, runs, 2);
        p.onAsyncTaskComplete();
        p.stop();
        // Stopping after completion cancels that pending run.
        idle(5000, runs, 2);
    }

    static void idle(long ms, int[] runs, int want) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        assertEquals(want, runs[0]);
    }
}

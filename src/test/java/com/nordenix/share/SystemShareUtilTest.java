/*
 * Tests SystemShareUtil under Robolectric with a real FragmentActivity. shared takes the next
 * started activity, which must be a chooser, and unwraps its target intent. It returns one string:
 * chooser action and title, target action, MIME type, then the requested extra, or its size when
 * that extra is a list.
 */
package com.nordenix.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.nordenix.stub.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class SystemShareUtilTest {
    private final Activity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private String shared(String extra) {
        // Reading the next started activity consumes it, so the shares are checked one by one, in
        // order.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Object value = target.getExtras().get(extra);
        return chooser.getAction() + chooser.getStringExtra(Intent.EXTRA_TITLE) + " " + target.getAction() + " " + target.getType() + " " + (value instanceof List ? ((List) value).size() : value);
    }

    /** file(s) and text go to the chooser with action, type and data. */
    @Test
    public void sharesFilesAndText() {
        SystemShareUtil.shareFile(act, "/sdcard/a.png");
        // A single .png path becomes ACTION_SEND of image/png with a file URI for the path.
        assertEquals(Intent.ACTION_CHOOSER + "分享到 " + Intent.ACTION_SEND + " image/png file:///sdcard/a.png", shared(Intent.EXTRA_STREAM));
        SystemShareUtil.shareFile(act, new ArrayList<>(Arrays.asList("/a.png", "/b.jpg")));
        assertTrue(shared(Intent.EXTRA_STREAM).endsWith(Intent.ACTION_SEND_MULTIPLE + " image/* 2"));
        SystemShareUtil.shareFile(act, new ArrayList<>(Arrays.asList("/a.png", "/b.txt")));
        assertTrue(shared(Intent.EXTRA_STREAM).endsWith(" application/* 2"));
        SystemShareUtil.shareText(act, "你好");
        assertTrue(shared(Intent.EXTRA_TEXT).endsWith(" text/plain 你好"));
    }

    /** Target apps without this app, WeChat, QQ, Weibo first. */
    @Test
    public void listsAndSortsApps() throws Exception {
        for (String p : new String[]{"x.other", "com.sina.weibo", act.getPackageName(), "com.tencent.mobileqq", "com.tencent.mm"}) {
            ComponentName c = new ComponentName(p, p + ".Share");
            shadowOf(act.getPackageManager()).addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
            f.addDataType("video/*");
            shadowOf(act.getPackageManager()).addIntentFilterForActivity(c, f);
        }
        String names = "";
        for (SystemShareUtil.AppInfo a : SystemShareUtil.sortApps(SystemShareUtil.getShareApps(act, "/a.mp4"))) {
            names += a.getPkgName() + ",";
        }
        // This app is left out; the three preferred packages lead in fixed order and the rest
        // follow.
        assertEquals("com.tencent.mm,com.tencent.mobileqq,com.sina.weibo,x.other,", names);
    }
}

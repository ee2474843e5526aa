package com.nordenix.share;

import android.app.Activity;
import android.content.*;
import android.support.v4.app.FragmentActivity;
import com.nordenix.stub.StubRunner;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.Robolectric;
import java.util.*;
import static android.content.Intent.*;
import static com.nordenix.share.SystemShareUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class SystemShareUtilTest {
  Activity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();

  String shared(String extra) {
    Intent c = shadowOf(act).getNextStartedActivity(), i = c.getParcelableExtra(EXTRA_INTENT);
    Object x = i.getExtras().get(extra);
    return c.getAction() + c.getStringExtra(EXTRA_TITLE) + " " + i.getAction() + " " + i.getType() + " " + (x instanceof List ? ((List) x).size() : x);
  }

  /** F9: file(s) and text go to the chooser with action, type and data. */
  @Test
  public void sharesFilesAndText() {
    shareFile(act, "/sdcard/a.png");
    assertEquals(ACTION_CHOOSER + "分享到 " + ACTION_SEND + " image/png file:///sdcard/a.png", shared(EXTRA_STREAM));
    shareFile(act, new ArrayList<>(Arrays.asList("/a.png", "/b.jpg")));
    assertTrue(shared(EXTRA_STREAM).endsWith(ACTION_SEND_MULTIPLE + " image/* 2"));
    shareFile(act, new ArrayList<>(Arrays.asList("/a.png", "/b.txt")));
    assertTrue(shared(EXTRA_STREAM).endsWith(" application/* 2"));
    shareText(act, "你好");
    assertTrue(shared(EXTRA_TEXT).endsWith(" text/plain 你好"));
  }

  /** F9: target apps without this app, WeChat, QQ, Weibo first. */
  @Test
  public void listsAndSortsApps() throws Exception {
    for (String p : new String[]{"x.other", "com.sina.weibo", act.getPackageName(), "com.tencent.mobileqq", "com.tencent.mm"}) {
      ComponentName c = new ComponentName(p, p + ".Share");
      shadowOf(act.getPackageManager()).addActivityIfNotPresent(c);
      IntentFilter f = new IntentFilter(ACTION_SEND);
      f.addDataType("video/*");
      shadowOf(act.getPackageManager()).addIntentFilterForActivity(c, f);
    }
    String names = "";
    for (AppInfo a : sortApps(getShareApps(act, "/a.mp4"))) names += a.getPkgName() + ",";
    assertEquals("com.tencent.mm,com.tencent.mobileqq,com.sina.weibo,x.other,", names);
  }
}

package com.nordenix.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.TextView;
import com.nordenix.stub.*;
import com.nordenix.update.UpdateDialog;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.time.Duration;
import java.util.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class DialogTest {
  FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
  TvHost host = new TvHost();
  List<String> got = new ArrayList<>();

  boolean showing(long ms) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    return ShadowDialog.getLatestDialog().isShowing();
  }
  String texts() {
    showing(100);
    return host.texts().toString();
  }

  /** F10: update.UpdateDialog: mobile-data warning, APK download with progress, install. */
  @Test
  public void updateDownloadsAndInstalls() throws Exception {
    new UpdateDialog(act, 2, "1.0.2", "修复", "1 MB", System.getProperty("nordenix.http.host") + "apk/app.apk", false, null).show();
    assertEquals("[更新, 新版本：1.0.2 大小：1 MB, 修复, 取消, 立即安装]", texts());
    host.click("立即安装");
    assertTrue(texts().startsWith("[当前为移动网络"));
    host.click("确定");
    assertTrue(host.waitFor(20000, () -> !host.otherIntents.isEmpty()));
    Intent i = host.otherIntents.get(0);
    assertEquals("application/vnd.android.package-archive", i.getType());
    TextView t = ShadowDialog.getLatestDialog().findViewById(com.nordenix.framework.R.id.tv_progress);
    assertTrue(new File(i.getData().getPath()).length() > 0 && t.getText().equals("100%") && !showing(0));
  }

  /** F10: MenuChooserDialog: title, items, 0.8 screen wide; a pick calls back and closes. */
  @Test
  public void menuChooser() {
    MenuChooserDialog m = new MenuChooserDialog(act);
    m.setTitle("选择");
    m.addMenu("甲");
    m.addMenu("乙");
    m.setOnSelectItemListener(i -> got.add(i.text));
    m.showDialog();
    assertEquals("[选择, 甲, 乙]", texts());
    WindowManager.LayoutParams lp = m.getDialog().getWindow().getAttributes();
    assertEquals((int) (0.8 * act.getResources().getDisplayMetrics().widthPixels) + " -2", lp.width + " " + lp.height);
    host.click("乙");
    assertEquals("[乙]", got.toString());
    assertNull(m.getDialog());
  }

  /** F10: LoadingDialog: a hint closes after 1.8 s, the spinner when closed. */
  @Test
  public void loadingDialog() {
    LoadingDialog.showHintAndAutoClose(act, "好了");
    assertTrue(showing(0));
    assertEquals("[好了]", host.texts().toString());
    assertTrue(showing(1799));
    assertFalse(showing(1));
    LoadingDialog.showLoading(act);
    assertTrue(showing(5000) && host.texts().isEmpty());
    LoadingDialog.closeLoadingDialog();
    assertFalse(showing(0));
  }

  /** F10: TV CommonAlertDialog: title, content, three buttons. */
  @Test
  public void tvAlertDialog() {
    BaseDialogFragmentPanel d = new com.nordenix.tvvideo.common.CommonAlertDialog(act, "标题", "内容").addButton("甲").addButton("乙", v -> got.add("乙")).addButton("丙");
    d.showDialog(act);
    assertEquals("[标题, 内容, 甲, 乙, 丙]", texts());
    host.click("乙");
    assertEquals("[乙]", got.toString());
    host.click("丙");
    assertFalse(d.isAdded());
  }
}

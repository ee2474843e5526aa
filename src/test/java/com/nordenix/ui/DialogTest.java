/*
 * Shows dialogs on a set-up FragmentActivity and checks them as a user sees them: TvHost lists
 * visible texts and clicks by text, while the helpers advance the main looper and ask Robolectric
 * for the newest dialog. Callbacks land in got to prove which listeners ran.
 */
package com.nordenix.ui;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.update.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class DialogTest {
    private final FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final TvHost host = new TvHost();
    private final List<String> got = new ArrayList<>();

    /**
     * Runs main-looper work due within ms of simulated time, so delayed closes fire, then reports
     * whether the newest dialog is up.
     */
    private boolean showing(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        return ShadowDialog.getLatestDialog().isShowing();
    }

    private String texts() {
        // The 100 ms idle lets posted shows and dismisses land first; an empty screen gives "[]".
        showing(100);
        return host.texts().toString();
    }

    /** update.UpdateDialog: each button closes its dialog; on mobile data "立即安装" warns first; a failed download says so. */
    @Test
    public void updateDialogButtonsClose() {
        new UpdateDialog(act, 2, "1.0.2", "修复", "1 MB", "", false, v -> got.add("忽略")).show();
        // Texts come in order: title, a line joining version and size, the notes, then the two
        // buttons.
        assertEquals("[更新, 新版本：1.0.2 大小：1 MB, 修复, 忽略此版本, 立即安装]", texts());
        host.click("忽略此版本");
        assertEquals("[忽略]", got.toString());
        assertEquals("[]", texts());
        new UpdateDialog(act, 2, "1.0.2", "修复", "1 MB", System.getProperty("nordenix.http.host") + "device/file", false, null).show();
        assertTrue(showing(0));
        host.click("立即安装");
        assertEquals("[当前为移动网络，继续下载将消耗流量，是否继续？, 取消, 确定]", texts());
        host.click("确定");
        // The download runs in the background, so the test waits for a three-text dialog whose
        // first text starts with 下载失败.
        assertTrue(host.waitFor(5000, () -> host.texts().size() == 3 && host.texts().get(0).startsWith("下载失败")));
        host.click("取消");
        assertEquals("[]", texts());
    }

    /** MenuChooserDialog: title, items, 0.8 screen wide; a pick calls back and closes. */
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
        // Height -2 is WRAP_CONTENT; width is 0.8 of the display, truncated, e.g. 384 on a
        // 480-pixel-wide screen.
        assertEquals((int) (0.8 * act.getResources().getDisplayMetrics().widthPixels) + " -2", lp.width + " " + lp.height);
        host.click("乙");
        assertEquals("[乙]", got.toString());
        assertNull(m.getDialog());
    }

    /** LoadingDialog: a hint closes after 1.8 s; another activity or layout replaces the dialog; the spinner when closed. */
    @Test
    public void loadingDialog() {
        LoadingDialog.showHintAndAutoClose(act, "好了");
        assertTrue(showing(0));
        assertEquals("[好了]", host.texts().toString());
        // Idle times add up: shown at 1799 ms, gone one ms later, so the hint closes at 1800 ms.
        assertTrue(showing(1799));
        assertFalse(showing(1));
        LoadingDialog.showLoading(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        android.app.Dialog other = ShadowDialog.getLatestDialog();
        LoadingDialog.showLoading(act, android.R.layout.simple_list_item_1);
        // Showing on another activity, or with a layout, leaves only the newest loading dialog up.
        assertFalse(other.isShowing());
        LoadingDialog.showLoading(act);
        // The plain spinner has no text and no auto-close, so it is still up after 5000 ms.
        assertTrue(showing(5000) && host.texts().isEmpty() && ShadowDialog.getLatestDialog().findViewById(com.nordenix.framework.R.id.progress_loading).isShown());
        LoadingDialog.closeLoadingDialog();
        assertFalse(showing(0));
    }

    /** TV CommonAlertDialog: title, content, three buttons; a click runs the listener, closes, tells butClick; shown again alike. */
    @Test
    public void tvAlertDialog() {
        BaseDialogFragmentPanel d = new com.nordenix.tvvideo.common.CommonAlertDialog(act, "标题", "内容")
                .addButton("甲")
                .addButton("乙", v -> got.add("乙"))
                .addButton("丙")
                .setOnAlertDialogEventListener(got::add);
        // The same dialog object is shown twice. Clicking 乙 runs its own listener and the event
        // listener, each adding 乙; 丙 has none, so only the event listener adds it, giving [乙, 乙,
        // 丙].
        for (String b : "乙 丙".split(" ")) {
            d.showDialog(act);
            assertEquals("[标题, 内容, 甲, 乙, 丙]", texts());
            host.click(b);
            assertFalse(d.isAdded());
        }
        assertEquals("[乙, 乙, 丙]", got.toString());
    }
}

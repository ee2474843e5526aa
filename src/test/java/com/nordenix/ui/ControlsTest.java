/*
 * Tests three UI pieces under Robolectric: a CustomImageButton whose drawable follows its pressed
 * and selected states, a FragmentToolbarMenuMgr filling a Toolbar menu, and a PtrFrameLayout
 * reporting refresh steps to a TestHeader. Click listeners append to the shared got list, and
 * helpers reduce drawables to resource ids and the menu to a short string.
 */
package com.nordenix.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.nordenix.framework.R;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.header.TestHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.R.drawable.btn_minus;
import static android.R.drawable.btn_plus;
import static android.R.drawable.btn_star;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class ControlsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>();

    private static int img(CustomImageButton b) {
        // Robolectric records which resource a drawable was built from, so this compares directly
        // with android.R.drawable ids.
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    /** Visible items: title, "*" when it has an icon. */
    private static String items(Toolbar t) {
        t.measure(0, 0);
        String s = "";
        // Each visible item adds its title and "," or, with an icon, "*,"; an icon item "a" and a
        // plain "b" give "a*,b,", an empty menu gives "".
        for (int i = 0; i < t.getMenu().size(); i++) {
            MenuItem m = t.getMenu().getItem(i);
            if (m.isVisible()) {
                s += m.getTitle() + (m.getIcon() == null ? "," : "*,");
            }
        }
        return s;
    }

    private void add(FragmentToolbarMenuMgr m, final String title) {
        // The listener ignores the clicked item and records the title, so got shows which entry a
        // click reached.
        m.addMenu(title, i -> got.add(title));
    }

    /** CustomImageButton: image per state. */
    @Test
    public void imageButtonStates() {
        CustomImageButton b = new CustomImageButton(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.img, "@android:drawable/btn_star")
                .addAttribute(R.attr.selected_img, "@android:drawable/btn_plus")
                .addAttribute(R.attr.press_img, "@android:drawable/btn_minus").build());
        assertEquals(btn_star, img(b));
        // Only ACTION_DOWN is sent, so the button stays pressed; the next check shows the selected
        // image wins over the pressed one.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(btn_minus, img(b));
        b.setSelected(true);
        assertEquals(btn_plus, img(b));
    }

    /** FragmentToolbarMenuMgr: add, remove, clear, overflow behind "更多", clicks. */
    @Test
    public void toolbarMenu() {
        Toolbar t = new Toolbar(new ContextThemeWrapper(ctx, android.support.v7.appcompat.R.style.Theme_AppCompat));
        FragmentToolbarMenuMgr m = new FragmentToolbarMenuMgr(t);
        m.addMenu(btn_star, "a", i -> got.add("a"));
        add(m, "b");
        assertEquals("a*,b,", items(t));
        // Id button_2 reaches the second item added, so got becomes [b].
        t.getMenu().performIdentifierAction(R.id.button_2, 0);
        add(m, "c");
        add(m, "d");
        add(m, "e");
        // With five items an entry titled 更多 is listed third, ahead of c, d and e.
        assertEquals("a*,b,更多,c,d,e,", items(t));
        // Id 0 reaches c, the third item added, making got [b, c].
        t.getMenu().performIdentifierAction(0, 0);
        assertEquals("[b, c]", got.toString());
        // With a removed, four items remain and the 更多 entry is gone.
        m.removeMenu("a");
        assertEquals("b,c,d,e,", items(t));
        m.clear();
        assertEquals("", items(t));
    }

    /** TestHeader gets the refresh callbacks in order. */
    @Test
    public void testHeaderCallbacks() throws Exception {
        PtrFrameLayout f = new PtrFrameLayout(ctx);
        f.setHeaderView(new TestHeader(ctx));
        f.movePos(10, true);
        f.autoRefresh();
        f.refreshComplete();
        f.movePos(0, false);
        // the file printer writes on its own thread
        assertTrue(new TvHost().waitFor(3000, () -> {
            File[] logs = new File(ctx.getFilesDir(), "log").listFiles();
            // Only the first file in files/log is read; (?s) lets .* cross line breaks, so the six
            // names need only appear in this order.
            return logs != null && logs.length > 0 && new String(Files.readAllBytes(logs[0].toPath())).matches("(?s).*Prepare.*Position.*Begin.*Complete.*Position.*Reset.*");
        }));
    }
}

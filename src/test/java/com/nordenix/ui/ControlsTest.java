package com.nordenix.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.*;
import com.nordenix.framework.R;
import com.nordenix.stub.StubRunner;
import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.header.TestHeader;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import static android.R.drawable.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class ControlsTest {
  Context ctx = RuntimeEnvironment.getApplication();
  List<String> got = new ArrayList<>();

  static int img(CustomImageButton b) {
    return shadowOf(b.getDrawable()).getCreatedFromResId();
  }
  String items(Toolbar t) {
    t.measure(0, 0);
    String s = "";
    for (int i = 0; i < t.getMenu().size(); i++) {
      MenuItem m = t.getMenu().getItem(i);
      s += m.isVisible() ? m.getTitle() + (m.getIcon() == null ? "," : "*,") : "";
    }
    return s;
  }

  /** F11: CustomImageButton: image per state. */
  @Test
  public void imageButtonStates() {
    CustomImageButton b = new CustomImageButton(ctx, Robolectric.buildAttributeSet().addAttribute(R.attr.img, "@android:drawable/btn_star")
        .addAttribute(R.attr.selected_img, "@android:drawable/btn_plus").addAttribute(R.attr.press_img, "@android:drawable/btn_minus").build());
    assertEquals(btn_star, img(b));
    b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertEquals(btn_minus, img(b));
    b.setSelected(true);
    assertEquals(btn_plus, img(b));
  }

  /** F11: FragmentToolbarMenuMgr: add, remove, clear, overflow, clicks. */
  @Test
  public void toolbarMenu() {
    Toolbar t = new Toolbar(new ContextThemeWrapper(ctx, android.support.v7.appcompat.R.style.Theme_AppCompat));
    FragmentToolbarMenuMgr m = new FragmentToolbarMenuMgr(t);
    m.addMenu(btn_star, "a", i -> got.add("a"));
    m.addMenu("b", i -> got.add("b"));
    assertEquals("a*,b,", items(t));
    t.getMenu().performIdentifierAction(R.id.button_2, 0);
    for (String s : new String[]{"c", "d", "e"}) m.addMenu(s, i -> got.add(s));
    assertTrue(items(t).matches("a\\*,b,.*c,d,e,"));
    t.getMenu().performIdentifierAction(0, 0);
    assertEquals("[b, c]", got.toString());
    m.removeMenu("a");
    assertEquals("b,c,d,e,", items(t));
    m.clear();
    assertEquals("", items(t));
  }

  /** F11: TestHeader gets the refresh callbacks in order. */
  @Test
  public void testHeaderCallbacks() throws Exception {
    PtrFrameLayout f = new PtrFrameLayout(ctx);
    f.setHeaderView(new TestHeader(ctx));
    f.movePos(10, true);
    f.autoRefresh();
    f.refreshComplete();
    f.movePos(0, false);
    assertTrue(new String(Files.readAllBytes(new File(ctx.getFilesDir(), "log").listFiles()[0].toPath())).matches("(?s).*Prepare.*Position.*Begin.*Complete.*Position.*Reset.*"));
  }
}

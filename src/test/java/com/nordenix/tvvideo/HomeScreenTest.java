/*
 * Tests the home screen after sign-in. It checks the version label, the focus scaling of tiles,
 * and the menu tile's icon swap and launch of MenuActivity. It also checks the "target" intent
 * extra and the first Back press. Each test gets a freshly signed-in MainActivity from start, and
 * close releases the host.
 */
package com.nordenix.tvvideo;

import android.content.Intent;
import android.view.View;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.ui.MainActivity;
import com.nordenix.tvvideo.ui.MenuActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubRunner.class)
public class HomeScreenTest {
    private final TvHost h = new TvHost();
    private MainActivity main;

    @Before
    public void start() throws Exception {
        SignIn.signIn();
        main = (MainActivity) h.start(MainActivity.class);
    }

    @After
    public void close() {
        h.close();
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the menu icon's background drawable
     * was created from, so icons are compared by resource id rather than by pixels.
     */
    private int icon() {
        return shadowOf(main.findViewById(R.id.iv_menu).getBackground()).getCreatedFromResId();
    }

    /** Version label, focused tile scales to 1.1, the menu tile swaps its icon and opens MenuActivity. */
    @Test
    public void homeScreen() {
        assertTrue(h.texts().contains("电视版v1.0.0"));
        View share = main.findViewById(R.id.ll_share_file);
        share.requestFocus();
        // Scaling is animated, so the test polls until both axes reach 1.1.
        assertTrue(h.waitFor(3000, () -> share.getScaleX() == 1.1f && share.getScaleY() == 1.1f));
        main.findViewById(R.id.ll_movie).requestFocus();
        // Moving focus to another tile must bring the share tile back to scale 1.
        assertTrue(h.waitFor(3000, () -> share.getScaleX() == 1f && share.getScaleY() == 1f));
        assertEquals(R.mipmap.menu_normal, icon());
        h.click("ll_menu");
        assertEquals(R.mipmap.menu_selector, icon());
        assertNotNull(h.waitForActivity(3000, MenuActivity.class));
    }

    /** A new intent with extra "target" starts that activity and finishes the home screen. */
    @Test
    public void targetIntent() {
        // The extra holds a Class object, which is passed as a Serializable.
        main.startActivity(new Intent(main, MainActivity.class).putExtra("target", MenuActivity.class));
        assertNotNull(h.waitForActivity(3000, MenuActivity.class));
        assertTrue(main.isDestroyed());
    }

    /** Back once shows "再按一次退出" and stays (twice would System.exit the test JVM). */
    @Test
    public void backOnceShowsHint() {
        h.key(KEYCODE_BACK);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

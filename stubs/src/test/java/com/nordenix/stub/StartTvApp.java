// Stand-in for the host's part of the start (README): starts the stub server (StubRunner), lets Robolectric
// create App and LoginActivity, prints every screen and performs the remote-control actions of -Dremote, e.g.
// "scan,click ll_file,key KEYCODE_DPAD_DOWN,back,wait 2000,restart,server admin/rotate".
package com.nordenix.stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartTvApp {
    private final TvHost host = new TvHost();
    private int screens;
    private String lastScreen = "";

    @Test
    public void start() throws Exception {
        host.start(LoginActivity.class);
        settle(3000);
        for (String action : System.getProperty("remote", "").split(",")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            System.out.println("> " + action);
            if (action.equals("scan")) {
                scan();
            } else if (action.startsWith("click ")) {
                System.out.println(host.click(action.substring(6).trim()) ? "" : "  (nothing to click)");
            } else if (action.startsWith("key ")) {
                host.key(KeyEvent.keyCodeFromString(action.substring(4).trim()));
            } else if (action.equals("back")) {
                host.key(KeyEvent.KEYCODE_BACK);
            } else if (action.equals("restart")) {
                host.restart();
                lastScreen = "";
            } else if (action.startsWith("server ")) {
                String[] p = action.substring(7).trim().split("\\?", 2);
                System.out.println("  server: " + StubServer.get(new URI(null, null, p[0], p.length > 1 ? p[1] : null, null).toASCIIString()));
            } else if (action.startsWith("wait ")) {
                settle(Long.parseLong(action.substring(5).trim()));
            }
            settle(3000);
        }
    }

    /** The phone scans the QR code shown on the screen and confirms it. */
    private void scan() throws Exception {
        final ImageView qr = host.top().findViewById(R.id.iv_qr);
        host.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() > 0;
            }
        });
        Drawable d = qr.getDrawable();
        if (d instanceof LayerDrawable) {
            // a cross-fade: the phone sees the image it ends on
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = StubServer.decodeQr(pixels, bitmap.getWidth(), bitmap.getHeight());
        System.out.println("  phone scanned: " + text);
        if (text != null) {
            System.out.println("  phone: " + StubServer.phoneConfirm(text));
        }
    }

    /** Lets the app work for up to ms, printing each new screen. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            host.waitFor(200, new Callable<Boolean>() {
                public Boolean call() {
                    return false;
                }
            });
            print();
        }
    }

    private void print() throws Exception {
        Activity top = host.top();
        List<String> texts = host.texts();
        Toast toast = ShadowToast.getLatestToast();
        String screen = (top == null ? "(no activity)" : top.getClass().getSimpleName()) + " " + texts
                + (toast == null ? "" : " toast: " + ShadowToast.getTextOfLatestToast());
        if (screen.equals(lastScreen) && host.otherIntents.isEmpty()) {
            return;
        }
        lastScreen = screen;
        System.out.println("== " + screen);
        for (android.content.Intent i : host.otherIntents) {
            System.out.println("  intent: " + i);
        }
        host.otherIntents.clear();
        if (top != null) {
            File png = host.screenshot(new File("target/screens/" + (++screens) + "-" + top.getClass().getSimpleName() + ".png"));
            System.out.println("  screenshot: " + png.getPath());
        }
    }
}

// Stand-in for the Android host (activity manager and remote control): starts the activities the app asks
// for, finishes them, runs the main looper while the app's threads work, and reads the screen.
package com.nordenix.stub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public class TvHost {
    public final List<Intent> otherIntents = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private long lastStep;

    /**
     * Every start forces non-touch mode and a connected Wi-Fi network as fixed values, whereas a
     * real device reports whatever input mode and network it actually has.
     */
    public Activity start(Class<? extends Activity> cls) {
        // a remote control, not a touch screen
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // on Wi-Fi, as a TV is
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launch(new Intent(app, cls));
        Activity started = top();
        step();
        return started;
    }

    /** Pauses and destroys every activity, as when the app is closed; their worker loops stop. */
    public void close() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
    }

    /** Closes every activity and starts the launcher activity, as the launcher does. */
    public void restart() {
        close();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until cond holds or ms pass; true when it holds. */
    public boolean waitFor(long ms, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            step();
            try {
                if (cond.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public <T extends Activity> T waitForActivity(long ms, final Class<T> cls) {
        waitFor(ms, new Callable<Boolean>() {
            public Boolean call() {
                return cls.isInstance(top());
            }
        });
        return cls.isInstance(top()) ? cls.cast(top()) : null;
    }

    /** Runs the main looper, its clock following real time, and starts and finishes activities. */
    public void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(lastStep == 0 ? 0 : now - lastStep));
        lastStep = now;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            launch(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                boolean wasTop = c.get() == top();
                stack.remove(c);
                c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch(Intent intent) {
        // An intent with no component is never resolved to a matching activity, as Android would
        // do for an implicit intent; it is only recorded in otherIntents and nothing starts.
        if (intent.getComponent() == null) {
            otherIntents.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // Of the launch flags and modes, only FLAG_ACTIVITY_CLEAR_TASK and singleTask are
            // honoured here; others that Android applies, such as FLAG_ACTIVITY_CLEAR_TOP or
            // singleTop, are ignored, so those launches push a new instance onto the stack.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                close();
            }
            for (int i = 0; i < stack.size(); i++) {
                if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && cls.isInstance(stack.get(i).get())) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    stack.get(i).newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A key to the top window (a shown dialog first); a DPAD key that no view takes moves the focus. */
    public void key(int keyCode) {
        Dialog d = ShadowDialog.getLatestDialog();
        Window w = d != null && d.isShowing() ? d.getWindow() : top().getWindow();
        View focus = w.getDecorView().findFocus();
        int[] dirs = {View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT};
        int k = keyCode - KeyEvent.KEYCODE_DPAD_UP;
        if (!w.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && k >= 0 && k < 4 && focus != null) {
            View next = focus.focusSearch(dirs[k]);
            if (next != null) {
                next.requestFocus(dirs[k]);
            }
        }
        w.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step();
    }

    /** Clicks the view with this id name or, failing that, this text, in a shown dialog first, then the screen. */
    public boolean click(String idOrText) {
        for (View root : roots()) {
            int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) {
                v = findText(root, idOrText);
            }
            if (v != null) {
                if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.setSelection(pos);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else {
                    v.requestFocus();
                    v.performClick();
                }
                step();
                return true;
            }
        }
        return false;
    }

    private View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            View p = v;
            while (!p.isClickable() && p.getParent() instanceof View && !(p.getParent() instanceof AdapterView)) {
                p = (View) p.getParent();
            }
            return p.isClickable() || p.getParent() instanceof AdapterView ? p : v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown dialogs (newest first), then the top activity. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The visible texts of the screen, dialogs first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Draws the top window into a PNG; needs Robolectric's native graphics. */
    public File screenshot(File file) throws Exception {
        View root = roots().get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

package com.belsara.racar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a phone does for the app, under Robolectric: starts the launcher activity, starts every activity
 * the app starts (with its result going back to the one that asked), finishes them, binds the services the
 * app binds, and lets a person or a test look at the screen, click, type and go back.
 */
public class AppDriver {
    static final class Entry {
        final ActivityController<? extends Activity> controller; final Intent intent; final int requestCode; final Entry parent;
        Entry(ActivityController<? extends Activity> c, Intent i, int rc, Entry p) { controller = c; intent = i; requestCode = rc; parent = p; }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final List<Entry> stack = new ArrayList<>();
    int toastsSeen = 0;
    /** What the app asked of other apps (dial, camera...): nothing here answers them. */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the manifest's launcher activity, or the given intent's. */
    public AppDriver(Intent start) {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "robolectric01");
        ShadowMediaPlayer.setMediaInfoProvider(AppDriver::media);
        ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE)).setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 8, 0);
        // The app has no filedownloader.properties, so FileDownloader binds its service in its own ":filedownloader"
        // process: the service is created as there (where it takes its settings without a trace), then bound.
        Class<?> cls = FileDownloadService.SeparateProcessService.class;
        ReflectionHelpers.setStaticField(FileDownloadUtils.class, "isDownloaderProcess", true);
        android.app.Service s = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        ReflectionHelpers.setStaticField(FileDownloadUtils.class, "isDownloaderProcess", null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), s.onBind(new Intent(app, cls)));
        open(start != null ? start : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
        pump();
    }

    public AppDriver() { this(null); }

    /** A phone's media player: it fetches its source (the server's files) and plays it for a second; one it can't fetch fails. */
    static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String url = (String) f.get(source);
            int size = new java.net.URL(url).openStream().readAllBytes().length;
            System.out.println("[phone] media player fetched " + url + " (" + size + " bytes)");
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        } catch (ReflectiveOperationException | java.io.IOException e) {
            return null;
        }
    }

    public Activity current() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get(); }

    private void open(Intent intent, int requestCode, Entry parent) {
        try {
            @SuppressWarnings("unchecked") Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) close(stack.get(0), false);
            else if (current() != null) stack.get(stack.size() - 1).controller.pause();
            stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode, parent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent, e);
        }
    }

    private void close(Entry e, boolean deliver) {
        Activity a = e.controller.get();
        boolean wasTop = e == stack.get(stack.size() - 1);
        stack.remove(e);
        if (wasTop) e.controller.pause();
        e.controller.stop().destroy();
        if (deliver && e.requestCode >= 0 && e.parent != null && stack.contains(e.parent))
            shadowOf(e.parent.controller.get()).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        if (deliver && wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.resume();
    }

    /** Runs the main looper while the app talks to the server, following the activities it starts and finishes. */
    public void pump(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(current()).getNextStartedActivityForResult()) != null)
                if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(app.getPackageName()))
                    open(next.intent, next.requestCode, stack.get(stack.size() - 1));
                else outside.add(next.intent);
            for (Entry e : new ArrayList<>(stack)) if (e.controller.get().isFinishing()) close(e, true);
            if (t % 100 == 0) frame();
            try { Thread.sleep(20); } catch (InterruptedException x) { Thread.currentThread().interrupt(); }
        }
    }

    public void pump() { pump(1500); }

    private android.graphics.Canvas canvas;

    /** Draws a frame, as a screen does: scrolling views (ViewPager's page change) move on only when drawn. */
    private void frame() {
        if (stack.isEmpty()) return;
        View v = current().getWindow().getDecorView();
        if (v.getWidth() == 0) return;
        if (canvas == null) canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        v.draw(canvas);
    }

    /** The showing dialog on top of the current activity, if any. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    public String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0) return "";
        try { return app.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return ""; }
    }

    /** The visible texts of the current screen, one per line: "id: text" (EditText: "id: [text|hint]"). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private void collect(View v, List<String> out) {
        if (!(v instanceof android.webkit.WebView ? v.isShown() : onScreen(v))) return;
        if (v instanceof android.webkit.WebView) {
            // what a phone's web view would render: the page's HTML or address
            org.robolectric.shadows.ShadowWebView w = shadowOf((android.webkit.WebView) v);
            out.add(idName(v) + ": [web] " + (w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data : w.getLastLoadedUrl()));
        } else if (v instanceof EditText) out.add(idName(v) + ": [" + ((EditText) v).getText() + "|" + ((EditText) v).getHint() + "]");
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(idName(v) + ": " + ((TextView) v).getText());
        else if (!(v instanceof ViewGroup) && v.hasOnClickListeners() && !idName(v).isEmpty()) out.add(idName(v) + ": (" + v.getClass().getSimpleName() + ")");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The latest toast, if one was shown since the last call. */
    public List<String> newToasts() {
        List<String> out = new ArrayList<>();
        if (ShadowToast.shownToastCount() > toastsSeen) out.add(ShadowToast.getTextOfLatestToast());
        toastsSeen = ShadowToast.shownToastCount();
        return out;
    }

    /** The shown view with this id name, or else with this text (or a field with this hint). */
    public View find(String key) {
        List<View> all = findAll(key);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The shown views with this id name, or else those with this text (or fields with this hint). */
    private List<View> findAll(String key) {
        List<View> out = new ArrayList<>();
        find(root(), key, true, out);
        if (out.isEmpty()) find(root(), key, false, out);
        return out;
    }

    private void find(View v, String key, boolean byId, List<View> out) {
        if (!onScreen(v)) return;
        if (byId ? key.equals(idName(v)) : v instanceof TextView && (key.contentEquals(((TextView) v).getText())
                || v instanceof EditText && key.contentEquals(((EditText) v).getHint()))) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), key, byId, out);
    }

    /** The view itself, or the nearest parent that takes clicks (such as a list row). */
    private static View clicker(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v instanceof android.widget.CompoundButton)) v = (View) v.getParent();
        return v;
    }

    /**
     * Clicks the view, or the nearest parent that takes clicks, then lets the app work: of several shown views with
     * that name, the first that takes clicks; "banner" clicks the page that the shown banner is showing.
     */
    public void click(String key) {
        View v = null;
        if (key.equals("banner")) {
            View p = first(root(), x -> x instanceof com.youth.banner.Banner);
            if (p != null) p = ((ViewGroup) p).getChildAt(0);
            if (p != null) for (int i = 0; i < ((ViewGroup) p).getChildCount(); i++)
                if (((ViewGroup) p).getChildAt(i).getLeft() == p.getScrollX()) v = ((ViewGroup) p).getChildAt(i);
        } else {
            List<View> all = findAll(key);
            for (View f : all) if (v == null && clicker(f).hasOnClickListeners()) v = clicker(f);
            if (v == null && !all.isEmpty()) v = clicker(all.get(0));
        }
        if (v == null) throw new IllegalArgumentException("nothing shown named " + key);
        v.performClick();
        pump();
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no field named " + id);
        ((EditText) v).setText(text);
        pump(300);
    }

    /** Swipes the first shown ViewPager one page on (left) or back (right). */
    public void swipe(boolean left) {
        androidx.viewpager.widget.ViewPager p = (androidx.viewpager.widget.ViewPager) first(root(), v -> v instanceof androidx.viewpager.widget.ViewPager);
        if (p == null) throw new IllegalArgumentException("no pages to swipe");
        p.setCurrentItem(p.getCurrentItem() + (left ? 1 : -1));
        pump(500);
    }

    /** Scrolls the first shown view that can scroll that way a screen down, or back up. */
    public void scroll(boolean down) {
        View s = first(root(), v -> v.canScrollVertically(down ? 1 : -1));
        if (s == null) throw new IllegalArgumentException("nothing to scroll " + (down ? "down" : "up"));
        s.scrollBy(0, (down ? 1 : -1) * s.getHeight());
        pump(500);
    }

    /** The first view on the screen, in the screen's order, that is such. */
    private View first(View v, java.util.function.Predicate<View> such) {
        if (!onScreen(v)) return null;
        if (such.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), such);
            if (f != null) return f;
        }
        return null;
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed(); else current().onBackPressed();
        pump();
    }
}

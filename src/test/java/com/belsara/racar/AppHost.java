/*
 * Lets a person drive the app from a console. main starts the server from the seed file, publishes
 * its address in the racar.server property and runs Session as a JUnit test, so the app runs
 * inside Robolectric. Session reads one command per line from standard input and hands it to an
 * AppDriver. After each command that changes something, it prints the current activity, new
 * toasts, intents sent to other apps and the visible texts. The process exits 0 only when the
 * session ends without a test failure.
 */
package com.belsara.racar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.belsara.racar.server.StubServer;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stand-in server and runs the app under Robolectric from the manifest's launcher, taking
 * commands on standard input: show, click ID|TEXT|banner, type ID TEXT, swipe [left|right], scroll [up], back, wait MS, shot FILE.png, quit.
 */
public class AppHost {
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer("stubs/server/seed.json");
        // The port is 0 unless the first argument gives one. The property is set before runClasses
        // so the session's code can find the server through it.
        System.setProperty("racar.server", server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Result r = JUnitCore.runClasses(Session.class);
        // Each failure's stack trace is printed, and the exit code tells the caller whether the
        // session failed.
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes shot draw real pixels into its bitmap, and the qualifiers fix a
     * 360x640 dp screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Session {
        @Test
        public void run() throws Exception {
            AppDriver d = new AppDriver();
            show(d);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            // The loop ends at end of input or on a line reading quit; spaces around any command
            // are ignored.
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                // The limit of three parts keeps the spaces in type's text: "type editName a b"
                // gives the ID editName and the text "a b".
                String[] w = line.trim().split(" ", 3);
                try {
                    switch (w[0]) {
                        case "show": break;
                        // Everything after "click " is the target, spaces included; a bare click
                        // throws StringIndexOutOfBoundsException, which the catch below prints.
                        case "click": d.click(line.trim().substring(6)); break;
                        case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "back": d.back(); break;
                        // Any swipe except exactly "swipe right" passes true, and likewise any
                        // scroll except exactly "scroll up".
                        case "swipe": d.swipe(!line.trim().equals("swipe right")); break;
                        case "scroll": d.scroll(!line.trim().equals("scroll up")); break;
                        case "wait": d.pump(Long.parseLong(w[1])); break;
                        // continue skips reprinting the screen, as the help text below does.
                        case "shot": shot(d, w[1]); continue;
                        default: System.out.println("commands: show, click ID|TEXT|banner, type ID TEXT, swipe [left|right], scroll [up], back, wait MS, shot FILE.png, quit"); continue;
                    }
                } catch (RuntimeException e) {
                    // Bad input, such as a missing or non-numeric wait argument, arrives here as a
                    // RuntimeException and the loop goes on; a checked exception from shot is not
                    // caught and ends the test.
                    System.out.println("! " + e);
                }
                // A null current activity means the app has finished, and returning makes the
                // session count as passed.
                if (d.current() == null) { System.out.println("== the app has closed"); return; }
                show(d);
            }
        }

        /**
         * Needs a current activity; the outside intents are cleared after printing, so each one is
         * reported only once.
         */
        static void show(AppDriver d) {
            System.out.println("== " + d.current().getClass().getSimpleName() + (d.dialog() != null ? " + dialog" : ""));
            for (String t : d.newToasts()) System.out.println("toast: " + t);
            for (android.content.Intent i : d.outside) System.out.println("to another app: " + i.getAction() + " " + (i.getData() != null ? i.getData() : ""));
            d.outside.clear();
            for (String t : d.texts()) System.out.println("  " + t);
        }

        static void shot(AppDriver d, String file) throws Exception {
            View v = d.current().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.draw(c);
            if (d.dialog() != null) {
                View dv = d.dialog().getWindow().getDecorView();
                // The dialog is centred over the activity by shifting the canvas by half the size
                // difference: a 720x1280 window and a 600x400 dialog give an offset of (60, 440).
                c.translate((v.getWidth() - dv.getWidth()) / 2f, (v.getHeight() - dv.getHeight()) / 2f);
                dv.draw(c);
            }
            // PNG is lossless, so the quality argument 100 does not change the output.
            try (FileOutputStream o = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            System.out.println("saved " + file + " " + v.getWidth() + "x" + v.getHeight());
        }
    }
}

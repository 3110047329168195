/*
 * Drives the app as a user would under Robolectric. A static block starts a separate server
 * process when App is first initialised and points JSONParser at it through the server.url
 * property. The static helpers then start screens, type, click, follow the intent a click started,
 * and read menu labels and table rows. start and click idle the main looper after acting, and
 * background work runs inline, so a request has completed and its onPostExecute has run by the
 * time they return.
 */
package com.raldavik.fliply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Test helper: the stand-in server of stubs/ with its shipped data, started once, and the steps a user takes
class App {

    static {
        try {
            int port;
            // Binding port 0 lets the system pick a free port, which is released at once so the
            // server process can take it.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            // The server runs as its own Java process launched from a source file, given the port
            // and a data file, with its combined output written under target.
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java",
                    String.valueOf(port), "stubs/data.txt").redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
            // Nothing else stops the process, so this hook destroys it when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls every 200 ms for up to 60 s until a connection succeeds. Past the deadline the
            // last connect error is rethrown, which makes App's initialisation fail.
            for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                }
            }
            // Set only once the server accepts connections; from then on every request and photo
            // download goes to it.
            System.setProperty("server.url", "http://127.0.0.1:" + port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    // AsyncTasks run as soon as they are started, their onPostExecute when the main looper idles
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the onPostExecute calls queued during onCreate; for example, Profile's photo
        // is set before start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void click(View view) {
        view.performClick();
        // Lets a request started by the click finish its onPostExecute, so toasts and finish are
        // visible to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // The screen that the last click opened, started as Android starts it
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once, and a second call gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static Home login(String pseudo, String password) {
        Login login = start(Login.class, null);
        type(login, R.id.editName, pseudo);
        type(login, R.id.editPassword, password);
        click(login.findViewById(R.id.btnSignIn));
        return next(login, Home.class);
    }

    static RecyclerView menu(Home home) {
        shadowOf(Looper.getMainLooper()).idle();
        // All_Home's root, the RecyclerView recycler5, takes the id of the layout's fragment tag
        RecyclerView menu = (RecyclerView) home.getSupportFragmentManager().getFragments().get(0).getView();
        // A RecyclerView binds its items only after measure and layout, and
        // findViewHolderForAdapterPosition finds only bound items.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 4000);
        return menu;
    }

    static List<String> menuTexts(Home home) {
        RecyclerView menu = menu(home);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textdji)).getText().toString());
        }
        return texts;
    }

    static void menuButton(Home home, int position) {
        click(menu(home).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bitmap1));
    }

    // The table's rows that hold text, each as its cells' texts joined by " | "
    static List<String> rows(Activity screen) {
        TableLayout table = screen.findViewById(R.id.idTable);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof TextView) {
                    text.append(c == 0 ? "" : " | ").append(((TextView) row.getChildAt(c)).getText());
                }
            }
            // Drops rows whose cells are all empty. For example, two empty cells give " | ", which
            // becomes empty once the separators are removed.
            if (!text.toString().replace(" | ", "").isEmpty()) {
                rows.add(text.toString());
            }
        }
        return rows;
    }

    // The extras with which Home_Adapter opens a screen for count copies of one line of the reply, cut at its commas
    static Intent records(int count, String line) {
        ArrayList<String> tab_resa = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each copy is cut at every comma, so count 2 and a line of four comma-separated
            // pieces give eight entries and an nb_resa of "2".
            tab_resa.addAll(Arrays.asList(line.split(",")));
        }
        return new Intent().putExtra("tab_resa", tab_resa).putExtra("nb_resa", String.valueOf(count));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

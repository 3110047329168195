/*
 * Walks the app's main uses end to end under Robolectric, against the server that App starts and
 * its data file: launching, logging in, registering, adding and listing reservations, entry
 * history, intrusions and their photo, the profile, and the toolbar arrow back to Home. It then
 * checks the plain fragments and AllAdapter on their own. Every test builds fresh screens through
 * App's helpers, and because a click's request has finished when click returns, toasts, finishing
 * state and tables are checked right after it. Menu positions are 0-based and differ by role: an
 * owner's menu has six entries and a client's has three. Tests share the one server App starts, so
 * data one test adds is seen by the others.
 */
package com.raldavik.fliply;

import static com.raldavik.fliply.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.AllAdapter;
import model.AllModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// One test a job of ../shared/JOBS.md, run as a user runs it, against the stand-in server
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void startOpensLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.raldavik.fliply");
        Login login = start(Login.class, launch);
        // The package's launch intent must name Login, and Login must show its sign-in button.
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        assertEquals("Connexion", text(login, R.id.btnSignIn));
    }

    @Test
    public void loginOpensHomeWithTheUsersMenu() {
        Home home = login("marc", "marc123");
        // The welcome toast, Home's user_tab extra and the six menu entries together show that an
        // owner's login reached Home.
        assertEquals("Bienvenue marc", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1", "marc"), home.getIntent().getStringArrayListExtra("user_tab"));
        assertEquals(6, menu(home).getAdapter().getItemCount());
    }

    @Test
    public void registerStoresAnAccountThatCanLogIn() {
        Login login = start(Login.class, null);
        click(login.findViewById(R.id.register));
        Register register = next(login, Register.class);
        type(register, R.id.editName, "lea");
        type(register, R.id.editEmail, "lea@example.com");
        type(register, R.id.editPassword, "lea123");
        click(register.findViewById(R.id.btnRegister));
        assertEquals("Compte créé", ShadowToast.getTextOfLatestToast());
        // The server's acceptance message is shown and the screen finishes.
        assertTrue(register.isFinishing());
        // The server keeps the new account, so it can log in at once and gets the three-entry
        // client menu.
        assertEquals(3, menu(login("lea", "lea123")).getAdapter().getItemCount());
    }

    @Test
    public void ownerMenuHasSixEntries() {
        assertEquals(Arrays.asList("AJOUTER RESERVATION", "RESERVATIONS EN COURS", "RESERVATIONS", "HISTORIQUE ENTREES", "TENTATIVES INTRUSION", "PROFIL"),
                menuTexts(login("sophie", "sophie123")));
        // Home started without extras also builds six entries.
        assertEquals(6, menu(start(Home.class, null)).getAdapter().getItemCount());
    }

    @Test
    public void addReservationShowsAmongCurrentOnes() {
        Home home = login("marc", "marc123");
        // Position 0 of the owner's menu opens the add-reservation screen.
        menuButton(home, 0);
        CheckUserActivity add = next(home, CheckUserActivity.class);
        // The pseudo extra passed by Home is shown on the add screen.
        assertEquals("marc", text(add, R.id.textPseudo));
        type(add, R.id.editClient, "paul");
        type(add, R.id.editSerrure, "1");
        type(add, R.id.editDateFin, "2041-05-05");
        click(add.findViewById(R.id.btnAjout));
        assertEquals("Réservation ajoutée", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        menuButton(home, 1);
        // The new row appears as client, lock and end date joined by " | ", the form that rows()
        // builds.
        assertTrue(rows(next(home, ReservationenCoursActivity.class)).contains("paul | 1 | 2041-05-05"));
    }

    @Test
    public void ownerSeesCurrentReservations() {
        Home home = login("marc", "marc123");
        menuButton(home, 1);
        ReservationenCoursActivity current = next(home, ReservationenCoursActivity.class);
        // subList(0, 3) checks only the header and the first two rows, so a reservation added by
        // another test in the same run does not break this check.
        assertEquals(Arrays.asList("NOM CLIENT | N° SERRURE | DATE FIN", "julie | 1 | 2040-01-15", "paul | 2 | 2040-03-01"), rows(current).subList(0, 3));
        // btnmesresa is shown for an owner; RulesTest checks that it is gone for a client.
        assertEquals(View.VISIBLE, current.findViewById(R.id.btnmesresa).getVisibility());
    }

    @Test
    public void mesResaShowsTheOwnersOwnBookings() {
        Home home = login("marc", "marc123");
        menuButton(home, 1);
        ReservationenCoursActivity current = next(home, ReservationenCoursActivity.class);
        click(current.findViewById(R.id.btnmesresa));
        // The owner's own-bookings table holds only the header and one row, with no start-date
        // column.
        assertEquals(Arrays.asList("NOM PROPRIETAIRE | N° SERRURE | DATE FIN", "sophie | 3 | 2040-02-01"), rows(next(current, ReservationPropActivity.class)));
    }

    @Test
    public void allReservationsIncludePastOnes() {
        Home home = login("julie", "julie123");
        menuButton(home, 1);
        // A client's full list has four columns and keeps a past reservation after the current
        // one.
        assertEquals(Arrays.asList("NOM PROPRIETAIRE | N° SERRURE | DATE DEBUT | DATE FIN", "marc | 1 | 2026-12-01 | 2040-01-15",
                "marc | 1 | 2025-05-01 | 2025-05-10"), rows(next(home, ReservationActivity.class)));
    }

    @Test
    public void entryHistory() {
        Home home = login("marc", "marc123");
        // Position 3 of the owner's menu opens the entry history.
        menuButton(home, 3);
        assertEquals(Arrays.asList("NOM CLIENT | N° SERRURE | DATE", "julie | 1 | 2026-12-02 08:15:00", "paul | 2 | 2026-12-03 18:40:12"),
                rows(next(home, HistoriqueEntreeActivity.class)));
        // Ninety-nine copies of one record, given directly as extras, give 100 rows: the header
        // plus one per copy.
        assertEquals(100, rows(start(HistoriqueEntreeActivity.class,
                records(99, "{\"id_entree\":\"1\",\"pseudo\":\"julie\",\"id_serrure\":\"1\",\"date\":\"2026-12-02 08:15:00\"}"))).size());
    }

    @Test
    public void intrusionRowOpensItsPhoto() {
        Home home = login("marc", "marc123");
        // Position 4 opens the intrusion attempts.
        menuButton(home, 4);
        IntrusionActivity intrusions = next(home, IntrusionActivity.class);
        assertEquals(Arrays.asList("N° SERRURE | DATE", "1 | 2026-12-05 02:13:45", "2 | 2026-12-09 23:58:01"), rows(intrusions));
        TableLayout table = intrusions.findViewById(R.id.idTable);
        // Child 2, not child 1, is the first intrusion's row; clicking child 1 starts nothing, as
        // checked below.
        click(table.getChildAt(2));
        AffichephotoActivity photo = next(intrusions, AffichephotoActivity.class);
        // The photo URL is passed on as the reply gave it, and JSONParser.serverUrl redirects its
        // download.
        assertTrue(photo.getIntent().getStringExtra("URL").endsWith("/photos/intrusion1.png"));
        // A width of 64 pixels shows that the picture was downloaded and decoded.
        assertEquals(64, ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.imagePhoto)).getDrawable()).getBitmap().getWidth());
        click(table.getChildAt(1));
        assertNull(shadowOf(intrusions).getNextStartedActivity());
        // Fifty records give 51 rows: the header plus one per record.
        assertEquals(51, rows(start(IntrusionActivity.class,
                records(50, "{\"id_serrure\":\"1\",\"date\":\"2026-12-05 02:13:45\",\"photo\":\"http://127.0.0.1/photos/intrusion1.png\"}"))).size());
    }

    @Test
    public void profile() {
        Home home = login("marc", "marc123");
        // Position 5 opens the profile, filled from the owner's extras and photo.
        menuButton(home, 5);
        Profile profile = next(home, Profile.class);
        assertEquals("Pseudo : marc", text(profile, R.id.textPseudo));
        assertEquals("Email : marc@example.com", text(profile, R.id.textEmail));
        assertEquals("N° serrure : 1", text(profile, R.id.textSerrure));
        assertEquals("Nombre de serrures : 2", text(profile, R.id.textNbSerrure));
        assertEquals(64, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imageProfile)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void toolbarArrowReturnsHome() {
        Home home = login("marc", "marc123");
        int[] buttons = {3, 4, 1};
        List<Class<? extends Activity>> screens = Arrays.asList( HistoriqueEntreeActivity.class, IntrusionActivity.class, ReservationenCoursActivity.class);
        // The current-reservations screen's toolbar uses the id toolbarhe, as the entry history's
        // toolbar does.
        int[] toolbars = {R.id.toolbarhe, R.id.toolbarint, R.id.toolbarhe};
        for (int i = 0; i < screens.size(); i++) {
            menuButton(home, buttons[i]);
            Activity screen = next(home, screens.get(i));
            Toolbar toolbar = screen.findViewById(toolbars[i]);
            // The arrow is found as the toolbar's ImageButton child instead of by id.
            for (int c = 0; c < toolbar.getChildCount(); c++) {
                if (toolbar.getChildAt(c) instanceof ImageButton) {
                    click(toolbar.getChildAt(c));
                }
            }
            Home back = next(screen, Home.class);
            // The arrow opens a new Home that again carries user_tab, so the owner menu is rebuilt
            // with six entries.
            assertEquals(Arrays.asList("1", "marc"), back.getIntent().getStringArrayListExtra("user_tab"));
            assertEquals(6, menu(back).getAdapter().getItemCount());
        }
    }

    @Test
    public void fragmentsShowTheirLayouts() {
        Login host = start(Login.class, null);
        Fragment[] fragments = {new fragment.Home(), new fragment.Archived(), new fragment.Closed(), new fragment.Cars(),
                new fragment.Clothing(), new fragment.Electronics(), new fragment.Product_Fragment()};
        String[] layouts = {"home", "archived", "closed", "cars", "clothing", "elecronics", "productfragment"};
        for (int i = 0; i < fragments.length; i++) {
            // Each fragment replaces the last one in Login's content view. commitNow creates its
            // view at once, and the root's tag is expected to name the layout it inflated.
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragments[i]).commitNow();
            assertEquals(layouts[i], fragments[i].getView().getTag());
        }
    }

    @Test
    public void allAdapterShowsRows() {
        ArrayList<AllModel> models = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            models.add(new AllModel(R.drawable.photo, "name" + i, "10:0" + i, "txt" + i));
        }
        // The Login activity serves only as the context for a RecyclerView built outside any
        // layout.
        RecyclerView list = new RecyclerView(start(Login.class, null));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        AllAdapter adapter = new AllAdapter(list.getContext(), models);
        list.setAdapter(adapter);
        list.measure(0, 0);
        // Measuring and laying out binds all six rows, so their holders can be found.
        list.layout(0, 0, 1080, 4000);
        int[] badges = {R.id.n2, R.id.n3, R.id.n4};
        for (int i = 0; i < 6; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("name" + i, ((TextView) row.findViewById(R.id.name)).getText());
            assertEquals("10:0" + i, ((TextView) row.findViewById(R.id.time)).getText());
            assertEquals("txt" + i, ((TextView) row.findViewById(R.id.txt)).getText());
            // Rows 0 and 1 get the white-bordered background and the n1 badge. Rows 2, 3 and 4 get
            // the ract background and each shows only n2, n3 or n4 in turn, and row 5 shows none.
            assertEquals(i < 2 ? R.drawable.rect_white_border : R.drawable.ract, shadowOf(row.findViewById(R.id.linear).getBackground()).getCreatedFromResId());
            assertEquals(i < 2, row.findViewById(R.id.n1).getVisibility() == View.VISIBLE);
            for (int b = 0; b < 3; b++) {
                assertEquals(i == b + 2, row.findViewById(badges[b]).getVisibility() == View.VISIBLE);
            }
        }
        // the holders of rows 3-5, bound again for row 6 as when scrolled away, keep no badge
        for (int b = 0; b < 3; b++) {
            AllAdapter.ViewHolder reused = (AllAdapter.ViewHolder) list.findViewHolderForAdapterPosition(b + 2);
            adapter.onBindViewHolder(reused, 5);
            assertEquals(View.GONE, reused.itemView.findViewById(badges[b]).getVisibility());
        }
    }
}

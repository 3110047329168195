/*
 * Checks the refusals and fallbacks: the server's error messages shown as toasts with the screen
 * left open, the client's three-entry menu and its narrower current-reservations table, and the
 * null result of JSONParser when the reply is not JSON or no server answers. Like JobsTest, it
 * drives screens through App, so each click's request has completed before the assertions run.
 */
package com.raldavik.fliply;

import static com.raldavik.fliply.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The branches and error paths that the jobs rest on
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void wrongPasswordStaysOnLogin() {
        Login login = start(Login.class, null);
        type(login, R.id.editName, "marc");
        type(login, R.id.editPassword, "wrong");
        click(login.findViewById(R.id.btnSignIn));
        assertEquals("Pseudo ou mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        // The server's refusal toast is shown and no screen is started, so the user stays on
        // Login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerRefusesATakenPseudoAndAnEmptyField() {
        Register register = start(Register.class, null);
        type(register, R.id.editName, "marc");
        type(register, R.id.editEmail, "other@example.com");
        type(register, R.id.editPassword, "pw");
        click(register.findViewById(R.id.btnRegister));
        // One Register screen is used for both refused tries, and neither try finishes it.
        assertEquals("Ce pseudo est déjà pris", ShadowToast.getTextOfLatestToast());
        type(register, R.id.editName, "nouveau");
        // The email emptied for the second try is refused by the server, since Register checks
        // nothing itself.
        type(register, R.id.editEmail, "");
        click(register.findViewById(R.id.btnRegister));
        assertEquals("Tous les champs sont obligatoires", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void addReservationRefusesAnUnknownClient() {
        Home home = login("marc", "marc123");
        menuButton(home, 0);
        CheckUserActivity add = next(home, CheckUserActivity.class);
        type(add, R.id.editClient, "inconnu");
        type(add, R.id.editSerrure, "1");
        type(add, R.id.editDateFin, "2041-01-01");
        click(add.findViewById(R.id.btnAjout));
        // The server names the refusal, and the form stays open.
        assertEquals("Client inconnu", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void clientMenuHasThreeButtons() {
        Home home = login("julie", "julie123");
        // A client's menu has three entries, so the positions used below differ from the owner's.
        assertEquals(Arrays.asList("RESERVATIONS EN COURS", "RESERVATIONS", "PROFIL"), menuTexts(home));
        menuButton(home, 0);
        ReservationenCoursActivity current = next(home, ReservationenCoursActivity.class);
        // A client's current reservations show only the owner's name and the end date.
        assertEquals(Arrays.asList("NOM PROPRIETAIRE | DATE FIN", "marc | 2040-01-15"), rows(current));
        assertEquals(View.GONE, current.findViewById(R.id.btnmesresa).getVisibility());
        menuButton(home, 1);
        next(home, ReservationActivity.class);
        menuButton(home, 2);
        assertEquals("Pseudo : julie", text(next(home, Profile.class), R.id.textPseudo));
    }

    @Test
    public void noJsonReplyGivesNullAndTheScreenSaysSo() {
        // Saved so the finally block can restore it for later tests in the same JVM.
        String server = System.getProperty("server.url");
        // This image path brings back no JSON object, so the result is null.
        assertNull(new JSONParser().makeHttpRequest("http://203.0.113.10/photos/owner.png", "POST", new ArrayList<NameValuePair>()));
        try {
            // No server is expected on port 1, so connecting fails with an IOException and the
            // result is null.
            System.setProperty("server.url", "http://127.0.0.1:1");
            assertNull(new JSONParser().makeHttpRequest("http://203.0.113.10/index_appli.php", "POST", new ArrayList<NameValuePair>()));
            Login login = start(Login.class, null);
            // With nothing typed, the click still sends a request, and its failure shows the
            // connection-error toast and starts no screen.
            click(login.findViewById(R.id.btnSignIn));
            assertEquals("Erreur connexion serveur", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            System.setProperty("server.url", server);
        }
    }
}

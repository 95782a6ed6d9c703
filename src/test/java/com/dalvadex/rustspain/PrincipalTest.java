/*
 * Robolectric tests of the main screen: the first-start welcome and SteamID dialogs, registering a
 * SteamID through WebApi's registrar.php, the drawer's destinations and the promo images. entrar
 * clears the "bienvenido" flag, builds Principal into the principal field, accepts the welcome
 * dialog and returns the SteamID dialog that follows. guardar types into the first EditText in a
 * dialog and presses its positive button. The registration test serves other data so the server
 * gives each kind of failure, then checks the toast and dialog the app shows for it.
 */
package com.dalvadex.rustspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import webapi.WebApi;

public class PrincipalTest extends ConWebApi {

    /**
     * registrar records the form and returns a name only for a steamid listed in the served
     * usuarios. The default data lists this one, with the name JugadorEjemplo.
     */
    private static final String CONOCIDO = "76561198000000001";

    /**
     * Set by entrar to the most recent Principal. Tests that build Principal themselves leave it
     * unset.
     */
    private ActivityController<Principal> principal;

    /** Starts Principal, enters through the welcome dialog and gives the SteamID dialog. */
    private Dialog entrar() throws InterruptedException {
        // After the first entrar the flag is true, as the first test asserts, so the flag has to
        // be cleared each time for later calls in the same test to see the welcome dialog again.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().remove("bienvenido").apply();
        principal = Robolectric.buildActivity(Principal.class).setup();
        pulsar(esperarDialogo("¡Bienvenido a ComunidadEjemplo!"), AlertDialog.BUTTON_POSITIVE);
        return esperarDialogo("Introduce tu SteamID");
    }

    private static void guardar(Dialog dialogo, String steamid) {
        // Searching the dialog's decor view finds the input field without depending on its view
        // id.
        buscarEditText(dialogo.getWindow().getDecorView()).setText(steamid);
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null if the tree has
     * none. A null result makes guardar throw NullPointerException.
     */
    private static EditText buscarEditText(View vista) {
        if (vista instanceof EditText) {
            return (EditText) vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            EditText encontrado = buscarEditText(((ViewGroup) vista).getChildAt(i));
            if (encontrado != null) {
                return encontrado;
            }
        }
        return null;
    }

    private static void esperarToast(String texto) throws InterruptedException {
        // getTextOfLatestToast is null until a toast is shown, hence the null check. contains lets
        // a fixed start match a longer message that has the player's name appended.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(texto));
    }

    @Test
    public void arranqueMuestraCabeceraYBienvenidaYPideElSteamID() throws Exception {
        entrar();
        Principal actividad = principal.get();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getBoolean("bienvenido", false));
        // No Play services here: the resolution dialog shows.
        assertTrue(textos(ShadowDialog.getShownDialogs().get(0)).contains("Google Play services"));
        // The header and promo images arrive asynchronously from image URLs, which WebApi answers
        // with its placeholder picture, so the test waits for them.
        esperar(() -> ((ImageView) actividad.findViewById(R.id.cabecera)).getDrawable() != null
                && ((ImageView) actividad.findViewById(R.id.promodos)).getDrawable() != null);
        // The user panel stays hidden until a SteamID has been registered.
        assertEquals(View.GONE, actividad.findViewById(R.id.usuario).getVisibility());
    }

    @Test
    public void registroEnviaElSteamIDYMuestraElPanel() throws Exception {
        // The stored regid is posted with the registration as "hola", which lets the test match
        // "token-1" in the recorded form.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().putString("regid", "token-1").apply();
        guardar(entrar(), CONOCIDO);
        esperarToast("Te has Registrado Correctamente JugadorEjemplo");
        // registrados keeps the decoded form of the last post for each steamid. Here "hola"
        // carries the regid and "model" the device name.
        Map<String, String> enviado = api.registrados.get(CONOCIDO);
        assertEquals("token-1", enviado.get("hola"));
        assertEquals(principal.get().getDeviceName(), enviado.get("model"));

        // The panel shows the name now and after a new start.
        assertEquals(View.VISIBLE, principal.get().findViewById(R.id.usuario).getVisibility());
        // A second, independent Principal also shows the registered name, so the result is kept
        // outside the first activity.
        Principal otra = Robolectric.buildActivity(Principal.class).setup().get();
        assertEquals(View.VISIBLE, otra.findViewById(R.id.usuario).getVisibility());
        assertEquals("JugadorEjemplo", ((TextView) otra.findViewById(R.id.nombre)).getText().toString());
    }

    @Test
    public void registroRechazaIdCortoErrorDelServidorNombreCortoYRespuestaMala() throws Exception {
        api.close();
        // One user's name "ab" is too short, and the other has no avatar key, which solo therefore
        // leaves out of the answer.
        api = WebApi.start("{\"usuarios\": ["
                + "{\"steamid\": \"76561198000000002\", \"nombre\": \"ab\", \"avatar\": \"http://a.example/a.jpg\"},"
                + "{\"steamid\": \"76561198000000003\", \"nombre\": \"SinAvatar\"}]}");
        Dialog dialogo = entrar();
        // A 10-digit id is rejected before any request is made. The toast shows, and a new SteamID
        // dialog replaces the one that was pressed.
        guardar(dialogo, "1234567890");
        assertEquals("El SteamID indicado no es correcto.", ShadowToast.getTextOfLatestToast());
        assertNotSame(dialogo, ShadowDialog.getLatestDialog());
        assertTrue(textos(ShadowDialog.getLatestDialog()).contains("Introduce tu SteamID"));

        // This 17-digit id passes the app's check but is not in usuarios, so registrar answers
        // error true with the message the toast shows.
        guardar(entrar(), "76561198000000009");
        esperarToast("No hay ningún jugador con ese SteamID en nuestros servidores.");

        Dialog nombreCorto = entrar();
        // The server accepts this id, but the app rejects the name "ab" with the same message as a
        // bad id and asks for the SteamID again.
        guardar(nombreCorto, "76561198000000002");
        esperar(() -> ShadowDialog.getLatestDialog() != nombreCorto);
        assertEquals("El SteamID indicado no es correcto.", ShadowToast.getTextOfLatestToast());
        assertTrue(textos(ShadowDialog.getLatestDialog()).contains("Introduce tu SteamID"));

        // An answer without "avatar" gives the "Error2" toast and leaves the panel hidden.
        guardar(entrar(), "76561198000000003");
        esperarToast("Error2");
        assertEquals(View.GONE, principal.get().findViewById(R.id.usuario).getVisibility());
    }

    /** Lets the drawer's slide run: the frames a device would draw drive it through computeScroll. */
    private static void deslizar(DrawerLayout cajon) {
        // Twenty steps of 50 ms give one second of main-looper time. computeScroll is called after
        // each step because Robolectric draws no frames to call it.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            cajon.computeScroll();
        }
    }

    @Test
    public void cajonAbreCadaPantallaYSeCierra() throws Exception {
        Principal actividad = Robolectric.buildActivity(Principal.class).setup().get();
        DrawerLayout cajon = actividad.findViewById(R.id.drawer_layout);
        NavigationView menu = actividad.findViewById(R.id.nav_view);
        // Each row pairs a drawer item id with the activity class it starts or with the URL it
        // opens through ACTION_VIEW.
        Object[][] destinos = {
                {R.id.nav_noticias, Noticias.class}, {R.id.nav_servidor, Servidores.class},
                {R.id.nav_mapa, Mapa.class}, {R.id.nav_normas, Normas.class}, {R.id.nav_ban, Banlist.class},
                {R.id.nav_donativos, Donativos.class}, {R.id.nav_update, Devblog.class},
                {R.id.nav_comandos, Comandos.class}, {R.id.nav_bindeos, Bindeos.class}, {R.id.nav_vota, Votar.class},
                {R.id.nav_grupod, "https://discord.gg/example"},
                {R.id.nav_grupo, "http://steamcommunity.com/groups/examplegroup"},
                {R.id.nav_web, "https://community.example"}, {R.id.nav_twitter, "http://twitter.com/example"}};
        for (Object[] destino : destinos) {
            // Opening without animation makes the drawer open at once. The item's handler then has
            // to close it, and deslizar runs that closing slide.
            cajon.openDrawer(GravityCompat.START, false);
            menu.getMenu().performIdentifierAction((Integer) destino[0], 0);
            deslizar(cajon);
            assertFalse(cajon.isDrawerOpen(GravityCompat.START));
            Intent intent = siguienteActividad();
            // A Class entry expects an explicit screen intent, and a String entry expects a view
            // intent for that URL.
            if (destino[1] instanceof Class) {
                assertEquals(((Class<?>) destino[1]).getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(destino[1], intent.getDataString());
            }
        }
        // The drawer is not reopened here, because this call only checks the server address that
        // Mapa receives in its "ip" extra.
        menu.getMenu().performIdentifierAction(R.id.nav_mapa, 0);
        assertEquals("server.community.example:28015", siguienteActividad().getStringExtra("ip"));

        menu.getMenu().performIdentifierAction(R.id.nav_loot, 0);
        assertEquals("Disponible Próximamente", ShadowToast.getTextOfLatestToast());
        // nav_loot only shows a toast, so no activity was started after the Mapa intent.
        assertTrue(siguienteActividad() == null);

        // Back closes an open drawer before anything else.
        cajon.openDrawer(GravityCompat.START, false);
        actividad.onBackPressed();
        deslizar(cajon);
        assertFalse(cajon.isDrawerOpen(GravityCompat.START));
        // The activity is not finishing, so Back was used up by closing the drawer and did not
        // reach the activity.
        assertFalse(actividad.isFinishing());
    }

    @Test
    public void promocionesAbrenVotarYTurretInfo() throws Exception {
        Principal actividad = Robolectric.buildActivity(Principal.class).setup().get();
        // The promo images act as buttons: promodos starts Votar and promotres starts TurretInfo.
        actividad.findViewById(R.id.promodos).performClick();
        assertEquals(Votar.class.getName(), siguienteActividad().getComponent().getClassName());
        actividad.findViewById(R.id.promotres).performClick();
        assertEquals(TurretInfo.class.getName(), siguienteActividad().getComponent().getClassName());
    }
}

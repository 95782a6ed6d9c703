/*
 * Robolectric tests of the detail screens VerNoticia, VerServer and Mapa, run with the local
 * WebApi server. Each test opens a screen with the extras or the link it reads and waits for the
 * data to arrive. It then checks the texts shown, the buttons, and the intents those buttons
 * start. Two tests cover failure: an unknown news id and a stopped server both lead to a
 * Reintentar dialog. In the first, the negative button goes to Principal. In the second, the
 * positive button loads the data again.
 */
package com.dalvadex.rustspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DetallesTest extends ConWebApi {

    /**
     * Returns a TextView's text as a plain String, so assertEquals compares content rather than a
     * CharSequence type.
     */
    private static String texto(AppCompatActivity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    private static <T extends AppCompatActivity> T abrir(Class<T> pantalla, Intent intent) {
        return Robolectric.buildActivity(pantalla, intent.setClass(RuntimeEnvironment.getApplication(), pantalla))
                .setup().get();
    }

    @Test
    public void verNoticiaMuestraLaNoticiaDeSuId() throws Exception {
        VerNoticia noticia = abrir(VerNoticia.class, new Intent().putExtra("id", "2"));
        // The test takes the linear container becoming visible as the sign that the news has been
        // loaded and shown.
        esperar(() -> noticia.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        assertEquals("Nuevo evento de Navidad", texto(noticia, R.id.completo));
        assertTrue(texto(noticia, R.id.descripcion).contains("regalos especiales"));
        assertTrue(texto(noticia, R.id.descripcion).contains("Visualizaciones: 198"));
    }

    @Test
    public void unEnlaceDeLaWebAbreVerNoticiaConSuId() throws Exception {
        // A browsable VIEW link with the id in its query. The first assertion checks that the
        // manifest routes this link to VerNoticia, and the opening then checks that the id is
        // taken from the link.
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community-site.example/noticia.php?id=3"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(VerNoticia.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(enlace, 0).activityInfo.name);
        VerNoticia noticia = abrir(VerNoticia.class, enlace);
        esperar(() -> noticia.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        assertEquals("Abrimos servidor Vanilla", texto(noticia, R.id.completo));
    }

    @Test
    public void verNoticiaDesconocidaOfreceReintentar() throws Exception {
        // The test expects id 99 to yield no news, so the screen shows its Reintentar dialog
        // instead of content.
        VerNoticia noticia = abrir(VerNoticia.class, new Intent().putExtra("id", "99"));
        // The negative button of that dialog is expected to start Principal while the content
        // stays hidden.
        pulsar(esperarDialogo("Reintentar"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Principal.class.getName(), siguienteActividad().getComponent().getClassName());
        assertEquals(View.GONE, noticia.findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void verServerMuestraSusDatosYEnlaces() throws Exception {
        VerServer server = abrir(VerServer.class, new Intent().putExtra("id", "1").putExtra("nombre", "x5"));
        esperar(() -> server.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        assertEquals("x5", server.getTitle().toString());
        assertEquals("server.community.example:28015", texto(server, R.id.ip));
        assertEquals("57", texto(server, R.id.jugadores));
        ProgressBar barra = server.findViewById(R.id.progressBar);
        // The expected maximum 150 and progress 57 come from the data for server 1. The progress
        // matches the jugadores text checked above.
        assertEquals(150, barra.getMax());
        assertEquals(57, barra.getProgress());
        assertTrue(texto(server, R.id.descripcion).contains("Mods Destacados: Kits, Shop, Clans"));
        assertEquals(View.VISIBLE, server.findViewById(R.id.btnVoyChatarra).getVisibility());

        // Votar is expected to open a web address for server 1. Ver Mapa is expected to hand the
        // server's ip on to the next screen as an extra.
        pulsar(server, "Votar");
        assertEquals("https://vote.example/server/1", siguienteActividad().getDataString());
        pulsar(server, "Ver Mapa");
        assertEquals("server.community.example:28015", siguienteActividad().getStringExtra("ip"));
    }

    @Test
    public void verServerVanillaOcultaLaChatarreria() throws Exception {
        // Server 2 (Vanilla) is expected to hide btnVoyChatarra, unlike server 1 in the test
        // above.
        VerServer server = abrir(VerServer.class, new Intent().putExtra("id", "2").putExtra("nombre", "Vanilla"));
        esperar(() -> server.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, server.findViewById(R.id.btnVoyChatarra).getVisibility());
    }

    @Test
    public void mapaBuscaPorIpYAbreElMapaWeb() throws Exception {
        // Mapa looks the server up by the ip extra; a non-empty descripcion marks that the answer
        // has arrived.
        Mapa mapa = abrir(Mapa.class, new Intent().putExtra("ip", "vanilla.community.example:28016"));
        esperar(() -> texto(mapa, R.id.descripcion).length() > 0);
        assertEquals("ComunidadEjemplo Vanilla", mapa.getSupportActionBar().getSubtitle());
        // The three facts come as separate lines in a fixed order: world type, map size, then
        // seed.
        assertEquals("Tipo de Mundo: Barren\nTamaño del Mapa: 3500\nSemilla: 654321", texto(mapa, R.id.descripcion));
        pulsar(mapa, "Ver Mapa Web");
        // The web map address is built with the ip as its query.
        assertEquals("http://playrust.io/map/?vanilla.community.example:28016", siguienteActividad().getDataString());
    }

    @Test
    public void mapaSinServidorOfreceReintentar() throws Exception {
        // Closing the server before opening the screen makes the first request fail, so the retry
        // dialog appears.
        api.close();
        Mapa mapa = abrir(Mapa.class, new Intent().putExtra("ip", "server.community.example:28015"));
        Dialog dialogo = esperarDialogo("Reintentar");
        // The server is restarted before the positive button is pressed, so the retry succeeds,
        // shown by server 1's seed in the text. Reassigning api lets parar close the new instance.
        api = webapi.WebApi.start();
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
        esperar(() -> texto(mapa, R.id.descripcion).contains("Semilla: 123456"));
    }
}

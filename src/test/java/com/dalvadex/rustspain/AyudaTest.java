/*
 * Robolectric tests of the static help screens, run with the local WebApi server that ConWebApi
 * starts. The first test opens each help activity and checks two things: that its descripcion text
 * holds a known phrase, and that its header image finishes loading. The second test opens every
 * listed screen with a shared set of extras and checks that the up arrow finishes it.
 */
package com.dalvadex.rustspain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AyudaTest extends ConWebApi {

    /**
     * setClass points the given intent at the screen, so callers can pass extras. setup() drives
     * the activity through create, start and resume.
     */
    private static AppCompatActivity abrir(Class<?> pantalla, Intent intent) {
        return Robolectric.buildActivity(pantalla.asSubclass(AppCompatActivity.class),
                intent.setClass(RuntimeEnvironment.getApplication(), pantalla)).setup().get();
    }

    @Test
    public void cadaPantallaDeAyudaMuestraSuTextoYSuCabecera() throws Exception {
        // Each pair is a screen class and a phrase its HTML text must contain.
        Object[][] pantallas = {{Normas.class, "Normas Generales"}, {Comandos.class, "Tiempo Opcional: /ad <time>"},
                {Bindeos.class, "Remove 300 Segundos"}, {TurretInfo.class, "/turret kills"},
                {Votar.class, "/regalo 1"}};
        for (Object[] pantalla : pantallas) {
            AppCompatActivity actividad = abrir((Class<?>) pantalla[0], new Intent());
            assertTrue(((TextView) actividad.findViewById(R.id.descripcion)).getText().toString()
                    .contains((String) pantalla[1]));
            // esperar runs the main looper until Picasso has set the header drawable, and fails
            // after ten seconds.
            esperar(() -> ((ImageView) actividad.findViewById(R.id.cabecera)).getDrawable() != null);
        }
    }

    @Test
    public void laFlechaCierraCadaPantalla() {
        // One intent carries the extras the detail screens read (id, nombre, ip), so each of them
        // can start. A fresh copy is passed each time.
        Intent datos = new Intent().putExtra("id", "1").putExtra("nombre", "x5").putExtra("ip", "server.community.example:28015");
        for (Class<?> pantalla : new Class<?>[] {Noticias.class, VerNoticia.class, Servidores.class, VerServer.class,
                Mapa.class, Banlist.class, Devblog.class, Donativos.class, Normas.class, Comandos.class,
                Bindeos.class, TurretInfo.class, Votar.class}) {
            AppCompatActivity actividad = abrir(pantalla, new Intent(datos));
            // Simulates pressing the toolbar's up arrow.
            shadowOf(actividad).clickMenuItem(android.R.id.home);
            assertTrue(pantalla.getSimpleName(), actividad.isFinishing());
        }
    }
}

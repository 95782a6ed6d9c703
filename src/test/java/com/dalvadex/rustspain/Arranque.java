package com.dalvadex.rustspain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import webapi.WebApi;

/**
 * The start, run by the README's start command (its name keeps it out of the plain test run). It
 * does the host's part: with the web-API stand-in on, it starts the manifest's launcher activity
 * as a device would, lets the screen settle, writes what it shows to target/arranque.png and
 * prints the title and the texts of the dialogs on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        try (WebApi api = WebApi.start()) {
            Application app = RuntimeEnvironment.getApplication();
            ConWebApi.iniciarProveedores(app);
            Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity actividad = Robolectric.buildActivity(
                    Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador)
                    .setup().get();
            for (int i = 0; i < 12; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }

            View pantalla = actividad.getWindow().getDecorView();
            Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(imagen);
            pantalla.draw(canvas);
            System.out.println("Título: " + actividad.getTitle());
            for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
                if (dialogo.isShowing()) {
                    View ventana = dialogo.getWindow().getDecorView();
                    canvas.save();
                    canvas.translate((imagen.getWidth() - ventana.getWidth()) / 2f,
                            (imagen.getHeight() - ventana.getHeight()) / 2f);
                    ventana.draw(canvas);
                    canvas.restore();
                    System.out.print("Diálogo:\n" + ConWebApi.textos(ventana));
                }
            }
            try (FileOutputStream png = new FileOutputStream("target/arranque.png")) {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Pantalla escrita en target/arranque.png");
        }
    }
}

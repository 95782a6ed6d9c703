package com.dalvadex.rustspain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import webapi.WebApi;

/**
 * Runs each test with the web-API stand-in on and the providers a device starts with the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConWebApi {

    protected WebApi api;

    @Before
    public void arrancar() throws Exception {
        api = WebApi.start();
        iniciarProveedores(RuntimeEnvironment.getApplication());
    }

    @After
    public void parar() throws Exception {
        api.close();
        // The libraries' singletons outlive the test's application and threads.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        FirebaseApp.clearInstancesForTest();
    }

    /** Starts every provider the manifest declares, as the device does before the first activity. */
    static void iniciarProveedores(Application app) throws Exception {
        ProviderInfo[] proveedores = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo proveedor : proveedores) {
            Robolectric.setupContentProvider(
                    Class.forName(proveedor.name).asSubclass(ContentProvider.class), proveedor.authority);
        }
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on; the clock moves
     * on too, for work that waits on it (Picasso delivers its images in timed batches).
     */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < fin; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condicion.getAsBoolean()) {
                return;
            }
        }
        assertTrue("no llegó a tiempo", condicion.getAsBoolean());
    }

    /** Waits for a dialog showing the given text and gives it. */
    static Dialog esperarDialogo(String texto) throws InterruptedException {
        esperar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            return dialogo != null && dialogo.isShowing() && textos(dialogo).contains(texto);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    static void pulsar(Dialog dialogo, int boton) {
        ((androidx.appcompat.app.AlertDialog) dialogo).getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of an activity that shows the given text, such as a button. */
    static void pulsar(Activity actividad, String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        actividad.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        vistas.get(0).performClick();
    }

    /** The texts a view shows, its children's included, one a line. */
    static String textos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return "";
        } else if (vista instanceof TextView) {
            return ((TextView) vista).getText() + "\n";
        }
        StringBuilder textos = new StringBuilder();
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            textos.append(textos(((ViewGroup) vista).getChildAt(i)));
        }
        return textos.toString();
    }

    static String textos(Dialog dialogo) {
        return textos(dialogo.getWindow().getDecorView());
    }

    static Intent siguienteActividad() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

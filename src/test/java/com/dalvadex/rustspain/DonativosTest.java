/*
 * Robolectric tests of the donations screen, driven by test hooks on the billing client. The first
 * test checks four steps: a notice dialog appears on opening and the donations text is filled, a
 * button opens no new dialog while no purchase exists, adding a purchase makes the button show a
 * thank-you dialog, and once that purchase is consumed the button shows nothing more. The second
 * test cuts the billing connection and expects an error dialog.
 */
package com.dalvadex.rustspain;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DonativosTest extends ConWebApi {

    @Test
    public void sinPagoNoHayDonacionYConUnaCompraSeConsumeYSeAgradece() throws Exception {
        Donativos donativos = Robolectric.buildActivity(Donativos.class).setup().get();
        Dialog aviso = esperarDialogo("Apartado en Desarrollo");
        assertTrue(textos(donativos.findViewById(R.id.donativosdes)).contains("Kits Premium"));
        pulsar(aviso, AlertDialog.BUTTON_POSITIVE);

        pulsar(donativos, "Helicóptero");
        // assertSame against the earlier notice proves that no new dialog was shown without a
        // purchase.
        assertSame(aviso, ShadowDialog.getLatestDialog());

        // Adds one purchase through the billing client's test hook, so the next press finds
        // something to consume.
        BillingClient.addPurchaseForTest(new Purchase("compra-1"));
        pulsar(donativos, "Helicóptero");
        assertTrue(textos(esperarDialogo("Donación Realizada")).contains("solicitar el Helicóptero"));

        // Consumed: the same button buys nothing more.
        Dialog gracias = ShadowDialog.getLatestDialog();
        pulsar(donativos, "Helicóptero");
        assertSame(gracias, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sinServicioDeCompraAvisaDelError() throws Exception {
        Robolectric.buildActivity(Donativos.class).setup();
        // Dropping the billing connection after setup is expected to make the screen report that
        // the purchase system failed to start.
        BillingClient.disconnectForTest();
        esperarDialogo("Problema al iniciar Sistema de Compra");
    }
}

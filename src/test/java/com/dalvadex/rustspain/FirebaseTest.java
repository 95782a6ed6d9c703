/*
 * Robolectric tests of the app's Firebase message and token services. recibir builds a
 * FirebaseMessagingService, passes it a RemoteMessage carrying id, message, tipo and imagen, and
 * reads back the notification posted under that id from the shadow NotificationManager. alTocar
 * reads the Intent stored in that notification's content PendingIntent. The tests check the text,
 * the large icon and which screen each tipo opens, and that onTokenRefresh stores the SDK token as
 * "regid" in the "preferences" shared preferences.
 */
package com.dalvadex.rustspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FirebaseTest extends ConWebApi {

    /**
     * The lookup uses the message's "id" parsed as an int, so "2" is found only if the service
     * posted under notification id 2; a non-numeric id throws NumberFormatException here.
     */
    private static Notification recibir(String id, String tipo) {
        FirebaseMessagingService servicio = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        servicio.onMessageReceived(new RemoteMessage.Builder("app").addData("id", id)
                .addData("message", "Nuevo evento de Navidad").addData("tipo", tipo)
                .addData("imagen", "navidad.jpg").build());
        NotificationManager notificaciones = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notificaciones).getNotification(Integer.parseInt(id));
    }

    private static Intent alTocar(Notification notificacion) {
        // getSavedIntent gives the Intent the PendingIntent was built from without sending it, so
        // its component and extras can be read directly.
        return shadowOf(notificacion.contentIntent).getSavedIntent();
    }

    @Test
    public void unMensajeAvisaConSuTextoYAbreSuNoticia() {
        Notification notificacion = recibir("2", "noticia");
        assertEquals("Nuevo evento de Navidad", shadowOf(notificacion).getContentText().toString());
        // The picture came from the web API.
        assertNotNull(notificacion.getLargeIcon());
        Intent intent = alTocar(notificacion);
        assertEquals(VerNoticia.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        // A later message leaves the first notification opening its own news.
        recibir("3", "noticia");
        // On Android, pending intents with the same request code and FLAG_UPDATE_CURRENT share one
        // Intent, so if the service built them that way the first notification would now carry id
        // "3".
        assertEquals("2", alTocar(notificacion).getStringExtra("id"));
    }

    @Test
    public void unAvisoDeTorretaAbrePrincipal() {
        // A "torreta" message opens Principal, not VerNoticia; "7" here is only the notification
        // id.
        assertEquals(Principal.class.getName(), alTocar(recibir("7", "torreta")).getComponent().getClassName());
    }

    @Test
    public void unTokenNuevoSeGuardaComoRegid() {
        SharedPreferences preferencias = RuntimeEnvironment.getApplication()
                .getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The old value gives the check meaning: had onTokenRefresh written nothing, "token-viejo"
        // would remain and would not equal the SDK's token.
        preferencias.edit().putString("regid", "token-viejo").apply();
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // No Google server answers here, so the SDK has no token yet and gives null.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), preferencias.getString("regid", null));
    }
}

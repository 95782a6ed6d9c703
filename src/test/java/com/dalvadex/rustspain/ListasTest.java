/*
 * Robolectric tests of the news, server, devblog and ban list screens, run against the local
 * WebApi server. abrir fully sets up a screen, waits for its ListView to get an adapter and checks
 * the row count. fila renders one row through the adapter, tocar clicks a row, and tirar fires the
 * pull-to-refresh listener directly. The tests check the intent each row starts, reloading with a
 * pull, the Reintentar dialog and its retry, rotating while a load is running, and restoring the
 * list from saved state without a new request. Some tests close the inherited api and start a
 * WebApi with other data so the screens get different answers.
 */
package com.dalvadex.rustspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import webapi.WebApi;

public class ListasTest extends ConWebApi {

    private static ListView lista(Activity actividad) {
        // Every list screen tested here keeps its rows in a view with the same id,
        // listAllProducts.
        return actividad.findViewById(R.id.listAllProducts);
    }

    /** Opens a list screen and waits for its rows. */
    private static <T extends Activity> T abrir(Class<T> pantalla, int filas) throws InterruptedException {
        // setup() runs the lifecycle through resume. The adapter stays null until a load succeeds,
        // and the wait below relies on that.
        T actividad = Robolectric.buildActivity(pantalla).setup().get();
        esperar(() -> lista(actividad).getAdapter() != null);
        assertEquals(filas, lista(actividad).getAdapter().getCount());
        return actividad;
    }

    private static String fila(ListView lista, int posicion) {
        // With a null convertView, getView builds a new row view, so a row can be read without the
        // ListView laying out its children.
        return textos(lista.getAdapter().getView(posicion, null, lista));
    }

    private static void tocar(ListView lista, int posicion) {
        // No row view is passed, so the screen's item click handling has to work from the position
        // alone.
        lista.performItemClick(null, posicion, posicion);
    }

    /** A pull on the list, as the swipe gesture ends. */
    private static void tirar(Activity actividad) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, and setRefreshing(true) called from
        // code does not notify it. Reading the private mListener field is what starts the reload
        // as a finished swipe would. If the library renames that field, this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(actividad.findViewById(R.id.swipeRefresh))).onRefresh();
    }

    @Test
    public void noticiasSeListanYAbrenSuNoticia() throws Exception {
        Noticias noticias = abrir(Noticias.class, 3);
        // Position 1 is the second news entry, and the next assertion expects it to open the news
        // with id "2".
        assertEquals("Nuevo evento de Navidad\nEventos\n", fila(lista(noticias), 1));
        tocar(lista(noticias), 1);
        Intent intent = siguienteActividad();
        assertEquals(VerNoticia.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
    }

    @Test
    public void servidoresSeListanYAbrenSuServidor() throws Exception {
        Servidores servidores = abrir(Servidores.class, 2);
        assertEquals("ComunidadEjemplo Vanilla\nServidor Vanilla sin mods.\n", fila(lista(servidores), 1));
        tocar(lista(servidores), 1);
        Intent intent = siguienteActividad();
        assertEquals(VerServer.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("ComunidadEjemplo Vanilla", intent.getStringExtra("nombre"));
    }

    @Test
    public void devblogsSeListanYAbrenSuVideo() throws Exception {
        Devblog devblog = abrir(Devblog.class, 2);
        assertEquals("Devblog 250\nNuevas armas y cambios en los monumentos.\n", fila(lista(devblog), 0));
        tocar(lista(devblog), 0);
        Intent intent = siguienteActividad();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=devblog250", intent.getDataString());
    }

    @Test
    public void banesSeListan() throws Exception {
        Banlist banlist = abrir(Banlist.class, 2);
        assertEquals("Grifeador\nGrifeo · Rust Vanilla · 2026-12-05\n76561198000000102\n", fila(lista(banlist), 1));
    }

    @Test
    public void tirarRecargaYUnaRespuestaSinExitoGuardaLaListaAnterior() throws Exception {
        Noticias noticias = abrir(Noticias.class, 3);
        ListAdapter primera = lista(noticias).getAdapter();
        tirar(noticias);
        // The wait needs a different adapter object, so a successful reload must set a new adapter
        // instead of changing the old one. The data is unchanged, so that new adapter still holds
        // 3 rows.
        esperar(() -> lista(noticias).getAdapter() != primera);

        // success 0 (no news) keeps what was shown.
        api.close();
        // "{}" has no noticias array, so lista answers all_noticias.php with success 0 and no
        // list.
        api = WebApi.start("{}");
        ListAdapter segunda = lista(noticias).getAdapter();
        tirar(noticias);
        esperar(() -> lista(noticias).getAdapter() != segunda);
        assertEquals(3, lista(noticias).getAdapter().getCount());
        // An empty answer shows no AlertDialog, unlike the failed load below.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // A failed load (an entry missing a key) leaves the shown rows whole.
        api.close();
        // The entry lacks "tipo", which all_noticias.php sends for every news entry. solo leaves
        // the key out of the answer, and the app's parse of it fails.
        api = WebApi.start("{\"noticias\": [{\"id\": \"1\", \"titulo\": \"Sin tipo\", \"img\": \"a.jpg\"}]}");
        tirar(noticias);
        esperarDialogo("Reintentar");
        // After a failure no new adapter is set, so the 3 rows are still those of the earlier
        // successful load.
        assertEquals(3, lista(noticias).getAdapter().getCount());
    }

    @Test
    public void girarMientrasCargaCierraSuDialogoYLaNuevaPantallaCarga() throws Exception {
        List<Runnable> cargas = new ArrayList<>();
        // Each AsyncTask is collected instead of run, so the load is still pending when the
        // activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(cargas::add);
        ActivityController<Servidores> controlador = Robolectric.buildActivity(Servidores.class).setup();
        Servidores vieja = controlador.get();
        // While the load is pending, the latest dialog is the progress dialog that the first
        // activity showed.
        Dialog progreso = ShadowDialog.getLatestDialog();
        controlador.recreate();
        // The old activity's progress dialog must be dismissed when that activity is destroyed, or
        // it would stay attached to a dead window.
        assertFalse(progreso.isShowing());

        // The held tasks run only after the recreate. The result must reach the new screen, with
        // its 2 server rows, while the old screen's list keeps no adapter.
        cargas.forEach(Runnable::run);
        esperar(() -> lista(controlador.get()).getAdapter() != null);
        assertEquals(2, lista(controlador.get()).getAdapter().getCount());
        assertNull(lista(vieja).getAdapter());
    }

    @Test
    public void fallosMuestranReintentarQueVuelveACargar() throws Exception {
        // An entry missing a key fails the whole load.
        api.close();
        api = WebApi.start("{\"noticias\": [{\"id\": \"1\", \"titulo\": \"Sin tipo\", \"img\": \"a.jpg\"}]}");
        Noticias noticias = Robolectric.buildActivity(Noticias.class).setup().get();
        Dialog dialogo = esperarDialogo("Reintentar");
        // The load failed before any success, so no adapter was ever set.
        assertNull(lista(noticias).getAdapter());

        // Unreachable, then back.
        api.close();
        // Nothing is listening while this retry runs, so it fails too and another Reintentar
        // dialog appears.
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
        dialogo = esperarDialogo("Reintentar");
        // With no argument, start() serves the default data file, which has 3 news entries as the
        // first test shows.
        api = WebApi.start();
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
        esperar(() -> lista(noticias).getAdapter() != null);
        assertEquals(3, lista(noticias).getAdapter().getCount());
    }

    @Test
    public void laListaGuardadaVuelveAlRecrearSinPedirlaOtraVez() throws Exception {
        ActivityController<Banlist> controlador = Robolectric.buildActivity(Banlist.class).setup();
        esperar(() -> lista(controlador.get()).getAdapter() != null);
        Bundle estado = new Bundle();
        controlador.saveInstanceState(estado);
        // Writing the Bundle to a Parcel and reading it back puts the saved list through real
        // parceling, as after the process is killed. A value that can't be parceled would throw
        // here.
        Parcel parcel = Parcel.obtain();
        estado.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle leido = parcel.readBundle(getClass().getClassLoader());

        // With the server closed, any new request would fail, so rows that do appear can only come
        // from the saved state.
        api.close();
        // The same count of shown dialogs afterwards proves the restored screen opened neither a
        // progress dialog nor an error dialog.
        int dialogos = ShadowDialog.getShownDialogs().size();
        Banlist otra = Robolectric.buildActivity(Banlist.class).setup(leido).get();
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
        assertEquals("Grifeador\nGrifeo · Rust Vanilla · 2026-12-05\n76561198000000102\n", fila(lista(otra), 1));
    }
}

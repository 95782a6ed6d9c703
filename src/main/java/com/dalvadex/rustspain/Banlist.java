package com.dalvadex.rustspain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvadex.rustspain.adapter.BanAdapter;
import com.dalvadex.rustspain.model.Ban;
import com.dalvadex.rustspain.util.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists bans fetched from the server. The list is kept across configuration changes
 * through the saved instance state.
 */
public class Banlist extends AppCompatActivity  {

    Toolbar toolbar;
    ListView lista;

    private ProgressDialog pDialog;
    private SwipeRefreshLayout refreshLayout;
    private CargarDatos carga;
    // Creando JSON Parser object
    JSONParser jParser = new JSONParser();
    ArrayList<HashMap<String, String>> contenido;

    // Bans JSONArray
    JSONArray resultados = null;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULTADOS = "bans";

    // Etiquetas de ban que se usan en JSON response
    private static final String TAG_ID = "id";
    private static final String TAG_STEAMID = "steamid";
    private static final String TAG_NAME = "name";
    private static final String TAG_REASON = "reason";
    private static final String TAG_GAME = "game";
    private static final String TAG_FECHA = "fecha";
    private static final String TAG_IMG = "img";

    /**
     * Backing list for the adapter. restoreState assigns it, and CargarDatos replaces it with each
     * list it loads.
     */
    private List<Ban> Bans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devblogs);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_report_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        contenido = new ArrayList<HashMap<String, String>>();
        lista = findViewById(R.id.listAllProducts);
        refreshLayout = findViewById(R.id.swipeRefresh);
        setupListView();
        // Must run before the size check below, since this is what assigns Bans; until then the
        // field is null.
        restoreState(savedInstanceState);
        // An empty list, whether new or restored empty, starts a download. A restored non-empty
        // list is shown without a network call.
        if (Bans.size() == 0) {
            new CargarDatos().execute();
        } else {
            refreshAdapter();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new CargarDatos().execute();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.morado);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under "Bans", the key restoreState reads back, so both must stay equal.
        // restoreState always gives an ArrayList, which this cast relies on.
        outState.putParcelableArrayList("Bans", (ArrayList<? extends Parcelable>) Bans);
    }

    /**
     * A null bundle means a fresh start: begin empty so onCreate triggers the download.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bans = new ArrayList<Ban>();
        } else {
            Bans = savedInstanceState.getParcelableArrayList("Bans");
        }
    }

    private void setupListView() {
        lista = findViewById(R.id.listAllProducts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A load still running when the screen goes (a rotation) goes with it: its dialog closes and its
     * result is dropped. The new screen loads again when it has nothing saved to show.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (carga != null) {
            carga.cancel(true);
            pDialog.dismiss();
        }
    }

    /**
     * Background load of the ban list. The result is true when nothing threw and false on any
     * exception, including network and JSON errors.
     */
    class CargarDatos extends AsyncTask<Void, Void, Boolean> {

        // Filled in the background and shown in onPostExecute, so the list the adapter holds changes
        // only on the UI thread.
        private List<Ban> cargados = Bans;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carga = this;
            pDialog = new ProgressDialog(Banlist.this);
            pDialog.setMessage(getResources().getString(R.string.consultando));
            pDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected Boolean doInBackground(Void... args) {
            try {
                ArrayList params = new ArrayList();

                // generando petición http
                JSONObject json = jParser.makeHttpRequest(
                        "http://app.gameserver.example/api/json/banlist.php", "GET",
                        params);

                // Chequeando respuesta de la consulta
                int success = json.getInt(TAG_SUCCESS);

                // Only a success value of 1 replaces the list. Any other value keeps the old
                // entries and still returns true, so the adapter is rebuilt with the previous
                // data.
                if (success == 1) {
                    // A new list only after success is confirmed. If an entry fails to parse, the
                    // loop stops, false is returned and Bans stays as it was.
                    cargados = new ArrayList<Ban>();
                    // Obteniendo el array de bans
                    resultados = json.getJSONArray(TAG_RESULTADOS);

                    // recorriendo todos los bans
                    for (int i = 0; i < resultados.length(); i++) {
                        JSONObject jsonObject = resultados.getJSONObject(i);
                        cargados.add(from(jsonObject));
                    }
                }
            } catch (Exception e) {
                return false;
            }

            return true;
        }

        /**
         * Builds one Ban from an entry. All seven keys are required; a missing one throws
         * JSONException and the whole load returns false.
         */
        private Ban from(JSONObject jsonObject) throws JSONException {
            String id = jsonObject.getString(TAG_ID);
            String steamid = jsonObject.getString(TAG_STEAMID);
            String name = jsonObject.getString(TAG_NAME);
            String reason = jsonObject.getString(TAG_REASON);
            String game = jsonObject.getString(TAG_GAME);
            String fecha = jsonObject.getString(TAG_FECHA);
            String img = jsonObject.getString(TAG_IMG);
            return new Ban(id, steamid, name, reason, game, fecha, img);
        }

        protected void onPostExecute(Boolean result) {
            // terminando la barra de load
            pDialog.dismiss();
            // Stops the swipe spinner for every load, including the first one, which was not
            // started by a swipe.
            refreshLayout.setRefreshing(false);
            if (result) {
                Bans = cargados;
                refreshAdapter();
            } else {
                AlertDialog.Builder builder=new AlertDialog.Builder(Banlist.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.respuestaerror));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Retry creates a new task because an AsyncTask instance can be executed
                        // only once.
                        new CargarDatos().execute();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Cancel goes back to Principal, the screen below, instead of opening another.
                        startActivity(new Intent(Banlist.this, Principal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                });
                builder.show();
            }
        }
    }

    private void refreshAdapter() {
        // A new adapter over Bans is set after each load so the ListView shows the new list.
        lista.setAdapter(new BanAdapter(this, Bans));
    }
}

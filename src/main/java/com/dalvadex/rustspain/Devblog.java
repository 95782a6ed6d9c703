package com.dalvadex.rustspain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvadex.rustspain.adapter.DevblogsAdapter;
import com.dalvadex.rustspain.model.Devblo;
import com.dalvadex.rustspain.util.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists devblog entries from the server. Tapping an entry opens its video in a YouTube watch URL.
 */
public class Devblog extends AppCompatActivity implements AdapterView.OnItemClickListener  {

    Toolbar toolbar;
    ListView lista;

    private ProgressDialog pDialog;
    private SwipeRefreshLayout refreshLayout;
    private CargarDatos carga;
    // Creando JSON Parser object
    JSONParser jParser = new JSONParser();
    ArrayList<HashMap<String, String>> contenido;

    // Devblogs JSONArray
    JSONArray resultados = null;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULTADOS = "devblog";

    // Etiquetas de devblog que se usan en JSON response
    private static final String TAG_ID = "id";
    private static final String TAG_TITULO = "titulo";
    private static final String TAG_DESCRIPCION = "descripcion";
    private static final String TAG_VIDEO = "url";

    /**
     * Backing list for the adapter and for onItemClick. restoreState assigns it, and CargarDatos
     * replaces it with each list it loads.
     */
    private List<Devblo> Devblogs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devblogs);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_devblog_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        contenido = new ArrayList<HashMap<String, String>>();
        lista = findViewById(R.id.listAllProducts);
        refreshLayout = findViewById(R.id.swipeRefresh);
        setupListView();
        // Must run before the size check, since it assigns Devblogs.
        restoreState(savedInstanceState);
        // Download only when there is nothing to show; a restored non-empty list is displayed
        // directly.
        if (Devblogs.size() == 0) {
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

        // The key "Devblogs" must match the one read in restoreState. The cast relies on
        // restoreState always giving an ArrayList.
        outState.putParcelableArrayList("Devblogs", (ArrayList<? extends Parcelable>) Devblogs);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Devblogs = new ArrayList<Devblo>();
        } else {
            Devblogs = savedInstanceState.getParcelableArrayList("Devblogs");
        }
    }

    private void setupListView() {
        lista = findViewById(R.id.listAllProducts);
        // onItemClick indexes Devblogs by position, which works because the adapter is built from
        // that same list.
        lista.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes Devblogs directly because the adapter shows that list in order.
        Devblo devblog = Devblogs.get(position);
        Toast.makeText(getApplicationContext(), "Abriendo Devblog", Toast.LENGTH_SHORT).show();
        Intent ir = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + devblog.getVideo()));
        startActivity(ir);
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

    class CargarDatos extends AsyncTask<Void, Void, Boolean> {

        // Filled in the background and shown in onPostExecute, so the list the adapter holds changes
        // only on the UI thread.
        private List<Devblo> cargados = Devblogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carga = this;
            pDialog = new ProgressDialog(Devblog.this);
            pDialog.setMessage(getResources().getString(R.string.consultando));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected Boolean doInBackground(Void... args) {
            try {
                ArrayList params = new ArrayList();

                // generando petición http
                JSONObject json = jParser.makeHttpRequest(
                        "http://gameserver.example/api/json/all_devblogs.php", "GET",
                        params);

                // Chequeando respuesta de la consulta
                int success = json.getInt(TAG_SUCCESS);

                // Only a success value of 1 replaces the list. Any other value keeps the old
                // entries and still returns true.
                if (success == 1) {
                    // A new list after success is confirmed. A parse error later stops the loop,
                    // returns false and leaves Devblogs as it was.
                    cargados = new ArrayList<Devblo>();
                    // Obteniendo el array de devblogs
                    resultados = json.getJSONArray(TAG_RESULTADOS);

                    // recorriendo todos los devblogs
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
         * Builds one Devblo. All four keys are required; a missing one throws JSONException and
         * fails the whole load.
         */
        private Devblo from(JSONObject jsonObject) throws JSONException {
            String id = jsonObject.getString(TAG_ID);
            String titulo = jsonObject.getString(TAG_TITULO);
            String descripcion = jsonObject.getString(TAG_DESCRIPCION);
            String video = jsonObject.getString(TAG_VIDEO);
            return new Devblo(id, titulo, descripcion, video);
        }

        protected void onPostExecute(Boolean result) {
            // terminando la barra de load
            pDialog.dismiss();
            // Stops the swipe spinner for every load, including the first one.
            refreshLayout.setRefreshing(false);
            if (result) {
                Devblogs = cargados;
                refreshAdapter();
            } else {
                AlertDialog.Builder builder=new AlertDialog.Builder(Devblog.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.respuestaerror));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // A new task is needed because an AsyncTask instance runs only once.
                        new CargarDatos().execute();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Cancel goes back to Principal, the screen below, instead of opening another.
                        startActivity(new Intent(Devblog.this, Principal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                });
                builder.show();
            }
        }
    }

    private void refreshAdapter() {
        // A new adapter is set after each load so the ListView shows the new list.
        lista.setAdapter(new DevblogsAdapter(this, Devblogs));
    }
}

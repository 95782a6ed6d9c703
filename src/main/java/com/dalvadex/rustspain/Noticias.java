package com.dalvadex.rustspain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvadex.rustspain.adapter.NoticiasAdapter;
import com.dalvadex.rustspain.model.Noticia;
import com.dalvadex.rustspain.util.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Noticias extends AppCompatActivity implements AdapterView.OnItemClickListener {

    //Claves JSON
    private static final String TAG_ID = "id";
    private static final String TAG_TITULO = "titulo";
    private static final String TAG_TIPO = "tipo";
    private static final String TAG_IMG = "img";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULTADOS = "noticias";
    // util
    JSONParser jParser = new JSONParser();
    JSONArray resultados = null;
    // Creación ArrayList
    ArrayList<HashMap<String, String>> contenido;
    // Componentes en la actividad
    ListView lista;
    Toolbar toolbar;
    private List<Noticia> noticias;
    private ProgressDialog pDialog;
    private SwipeRefreshLayout refreshLayout;
    private CargarDatos carga;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devblogs);
        //Setup ToolBar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_noticias_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        contenido = new ArrayList<>();
        lista = findViewById(R.id.listAllProducts);
        refreshLayout = findViewById(R.id.swipeRefresh);
        setupListView();
        restoreState(savedInstanceState);
        // Only fetch when nothing was restored, so a rotation shows the saved news again without a
        // new request; the list is never null here because restoreState always assigns it.
        if (noticias.size() == 0) {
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
        // The cast holds because noticias is always an ArrayList, either created in restoreState
        // or read back from this bundle; the key must match the one in restoreState.
        outState.putParcelableArrayList("Noticias", (ArrayList<? extends Parcelable>) noticias);
    }

    /**
     * Must run before onCreate reads noticias.size(). A first start begins with an empty list, and
     * a recreation takes the list saved under "Noticias".
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            noticias = new ArrayList<>();
        } else {
            noticias = savedInstanceState.getParcelableArrayList("Noticias");
        }
    }

    /**
     * Encontrar listView en layout y setear Click event listener.
     */
    private void setupListView() {
        lista  = findViewById(R.id.listAllProducts);
        lista.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes noticias directly, which matches the rows because the adapter is
        // built from this same list.
        Noticia noticia = this.noticias.get(position);
        Intent intent = new Intent(getApplicationContext(), VerNoticia.class);
        // enviar id de la noticia para obtener detalles
        intent.putExtra(TAG_ID, noticia.getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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
     * Builds a new adapter each time instead of notifying the old one. It is called after every
     * successful load and after a restore.
     */
    private void refreshAdapter() {
        NoticiasAdapter adapter = new NoticiasAdapter(this, noticias);
        lista.setAdapter(adapter);
    }

    /**
     * Loads the full news list in the background, then swaps the adapter or offers a retry dialog.
     */
    class CargarDatos extends AsyncTask<Void, Void, Boolean> {

        // Filled in the background and shown in onPostExecute, so the list the adapter holds changes
        // only on the UI thread.
        private List<Noticia> cargadas = noticias;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carga = this;
            pDialog = new ProgressDialog(Noticias.this);
            pDialog.setMessage(getResources().getString(R.string.consultando));
            pDialog.setIndeterminate(false);
            // It cannot be dismissed, so the list cannot be used while the request is running.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                //Preparar parametros
                ArrayList params = new ArrayList<>();
                //obtener el JSON
                JSONObject json = jParser.makeHttpRequest("https://community.example/api/json/all_noticias.php", "GET", params);
                //comprobar success
                if (json.getInt(TAG_SUCCESS) == 1) {
                    //Encontrados
                    cargadas = new ArrayList<>(); //en lugar de los resultados anteriores
                    // The old entries are replaced only when success is 1. Any other value keeps
                    // the previous list and still returns true.
                    resultados = json.getJSONArray(TAG_RESULTADOS); //obtener el Array JSON
                    //Recorrer todas las noticias
                    for (int i = 0; i < resultados.length(); i++) {
                        JSONObject c = resultados.getJSONObject(i);
                        cargadas.add(from(c)); // Añadir noticia
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a network error, a null response or a missing key, returns
                // false and leads to the retry dialog; the shown list stays as it was.
                return false;
            }
            return true;
        }


        /**
         * All four keys are required, and a missing one throws JSONException, which ends the whole
         * load as a failure.
         */
        private Noticia from(JSONObject json) throws JSONException {
            // Extraer datos
            String id = json.getString(TAG_ID);
            String titulo = json.getString(TAG_TITULO);
            String tipo = json.getString(TAG_TIPO);
            String img = json.getString(TAG_IMG);
            // Crear noticia
            return new Noticia(id, titulo, tipo, img);
        }
  @Override
        protected void onPostExecute(Boolean success) {
            // Both outcomes dismiss the progress dialog and stop the swipe spinner, so a pull to
            // refresh never stays spinning.
            pDialog.dismiss();
            refreshLayout.setRefreshing(false);
            if (success) {
                //Ha cambiado los datos, setear nuevo adapter
                noticias = cargadas;
                refreshAdapter();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Noticias.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.respuestaerror));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.reintentar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The retry starts a fresh task because an AsyncTask instance can
                                // only be executed once.
                                new CargarDatos().execute();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel goes back to Principal, the screen below, instead of opening another.
                                startActivity(new Intent(Noticias.this, Principal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                        });
                builder.show();
            }
        }
    }
}

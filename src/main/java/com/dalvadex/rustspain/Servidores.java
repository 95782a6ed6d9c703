package com.dalvadex.rustspain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvadex.rustspain.adapter.ServersAdapter;
import com.dalvadex.rustspain.model.Server;
import com.dalvadex.rustspain.util.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Servidores extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private List<Server> Servers;

    Toolbar toolbar;

    // Progress Dialog
    private ProgressDialog pDialog;

    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    ArrayList<HashMap<String, String>> contenido;
    ListView lista;

    private SwipeRefreshLayout refreshLayout;
    private CargarDatos carga;

    // ALL JSON node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULTADOS = "servers";
    private static final String TAG_ID = "id";
    private static final String TAG_TITULO = "titulo";
    private static final String TAG_DESCRIPCION = "descripcion";
    private static final String TAG_IMG = "img";

    // servers JSONArray
    JSONArray resultados = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devblogs);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_servidores_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Hashmap para el List
        contenido = new ArrayList<HashMap<String, String>>();

        lista = findViewById(R.id.listAllProducts);
        refreshLayout = findViewById(R.id.swipeRefresh);

        setupListView();
        restoreState(savedInstanceState);

        if (Servers.size() == 0) {
            // Cargar datos de la base de datos
            new CargarDatos().execute();
        } else {
            refreshAdapter();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cargar datos de la base de datos
                new CargarDatos().execute();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.morado);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("Servers", (ArrayList) Servers);
    }

    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState == null) {
            Servers = new ArrayList<>();
        } else {
            Servers = savedInstanceState.getParcelableArrayList("Servers");
        }
    }

    private void setupListView(){
        lista = findViewById(R.id.listAllProducts);
        lista.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Server clickedServer = Servers.get(position);
        Intent in = new Intent(getApplicationContext(), VerServer.class);

        //Enviamos os datos do servidor
        in.putExtra("id", clickedServer.getId());
        in.putExtra("nombre", clickedServer.getTitulo());

        //Iniciamos a activity
        startActivity(in);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home: // Its the app icon you added on the toolbar
                finish();         // This finishes your current activity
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

    private void refreshAdapter(){
        ServersAdapter adapter = new ServersAdapter(this, Servers);
        lista.setAdapter(adapter);
    }

    /**
     * Background Async Task to Load all servers by making HTTP Request
     * */
    class CargarDatos extends AsyncTask<Void, Void, Boolean> {

        // Filled in the background and shown in onPostExecute, so the list the adapter holds changes
        // only on the UI thread.
        private List<Server> cargados = Servers;

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carga = this;

            pDialog = new ProgressDialog(Servidores.this);
            pDialog.setMessage(getResources().getString(R.string.consultando));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Building Parameters
                ArrayList params = new ArrayList<>();
                String url = "http://server-portal.example/api/json/all_servers.php";

                // getting JSON string from URL
                JSONObject json = jParser.makeHttpRequest(url, "GET", params);

                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // datos encontrados
                    // Getting Array of Servers
                    cargados = new ArrayList<>();
                    resultados = json.getJSONArray(TAG_RESULTADOS);

                    // looping through All Servers
                    for (int i = 0; i < resultados.length(); i++) {
                        JSONObject c = resultados.getJSONObject(i);

                        cargados.add(from(c));
                    }

                }

            } catch (Exception e) {
                return false;
            }

            return true;
        }

        private Server from(JSONObject c) throws JSONException {

            // Storing each json item in variable
            String id = c.getString(TAG_ID);
            String titulo = c.getString(TAG_TITULO);
            String descripcion = c.getString(TAG_DESCRIPCION);
            String img = c.getString(TAG_IMG);

            return new Server(id, titulo, descripcion, img);

        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(Boolean exito) {

            //Eliminar Dialog
            pDialog.dismiss();
            refreshLayout.setRefreshing(false);

            if (exito) {
                Servers = cargados;
                refreshAdapter();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Servidores.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.respuestaerror));
                builder.setCancelable(true);

                builder.setPositiveButton(getResources().getString(R.string.reintentar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Cargar datos de la base de datos
                                new CargarDatos().execute();
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent in = new Intent(Servidores.this, Principal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(in);
                            }
                        });

                builder.show();
            }
        }

    }
}

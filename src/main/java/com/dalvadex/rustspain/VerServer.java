/*
 * Shows the details of one game server fetched from a JSON web service. onCreate titles the screen
 * with the "nombre" extra and starts CargarDatos. The task shows a progress dialog and requests
 * url_datos plus the "id" extra off the UI thread. Back on the UI thread, it fills the header
 * image, name, address, an HTML description and a players bar from the first "servers" entry, or
 * offers a retry or a return to Principal. The loaded ip and votar fields feed the map and vote
 * handlers, and carga and pDialog let onDestroy stop a running load.
 */
package com.dalvadex.rustspain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalvadex.rustspain.util.JSONParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerServer extends AppCompatActivity {

    private ProgressDialog pDialog;
    private CargarDatos carga;
    Toolbar toolbar;

    /**
     * The address ends in "id=", so the id extra is appended directly as the query value.
     */
    private static String url_datos = "http://server-portal.example/api/json/get_server.php?id=";

    // Servers JSONArray
    JSONArray resultados = null;

    // ALL JSON node names
    private static final String TAG_RESULTADOS = "servers";
    private static final String TAG_IP = "ip";
    private static final String TAG_TITULO = "titulo";
    private static final String TAG_DESCRIPCION = "descripcion";
    private static final String TAG_VOTAR = "votar";
    private static final String TAG_IMG = "img";
    private static final String TAG_PLAYERS = "players";
    private static final String TAG_MAXPLAYERS = "maxplayers";
    private static final String TAG_SLEEPERS = "sleepers";
    private static final String TAG_TIPO = "tipo";
    private static final String TAG_HORA = "hora";
    private static final String TAG_MODS = "mods";
    private static final String TAG_WPBUILD = "wpbuild";
    private static final String TAG_WPBP = "wpbp";
    private static final String TAG_REINICIO = "reinicio";
    /**
     * An int flag read with getInt; the value 1 hides the scrap button.
     */
    private static final String TAG_VANILLA = "vanilla";

    ImageView imgCabecera;
    CoordinatorLayout linear;
    String titulo;
    TextView Completo;
    TextView Ip;
    TextView Descripcion;
    TextView Jugadores;
    TextView Maxjugadores;
    ProgressBar progressBar;
    /**
     * ip and votar stay null until a load succeeds; the button handlers read them.
     */
    String ip;
    String votar;
    Button chatarreria;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verserver);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_servidores_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        Bundle bundle = getIntent().getExtras();
        String nombre = bundle.getString("nombre");

        // Shows the name passed by the list right away, before any network result, so the intent
        // must carry extras with "nombre".
        setTitle(nombre);

        imgCabecera = findViewById(R.id.imgCabecera);
        linear = findViewById(R.id.linear);
        Completo = findViewById(R.id.completo);
        Ip = findViewById(R.id.ip);
        Descripcion = findViewById(R.id.descripcion);
        Jugadores = findViewById(R.id.jugadores);
        Maxjugadores = findViewById(R.id.maxjugadores);
        progressBar = findViewById(R.id.progressBar);
        chatarreria = findViewById(R.id.btnVoyChatarra);

        // Cargar datos de la base de datos
        new CargarDatos().execute();

    }

    /**
     * Opens votar, the vote link from the last load, in whatever app handles ACTION_VIEW for that
     * URI. It is public with a single View parameter, the form that a layout's android:onClick
     * attribute requires.
     */
    public void OnclickVoyVotar(View v){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                (votar));
        startActivity(intent);
    }

    public void OnclickVoyMapa(View v){
        // Passes the loaded server address to Mapa as the "ip" extra.
        Intent in = new Intent(getApplicationContext(), Mapa.class);

        //Enviamos os datos do servidor
        in.putExtra("ip", ip);

        //Iniciamos a activity
        startActivity(in);
    }

    public void OnclickVoyChatarra(View v){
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
     * result is dropped. The new screen loads again.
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
     * Background Async Task to Load the server details by making HTTP Request
     */
    class CargarDatos extends AsyncTask<String, String, JSONObject> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Registers this task for onDestroy; a retry replaces both carga and pDialog with
            // those of the new task.
            carga = this;
            pDialog = new ProgressDialog(VerServer.this);
            pDialog.setMessage(getResources().getString(R.string.consultando));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // Back closes only the dialog; the request continues and still fills the screen.
            pDialog.show();
        }

        /**
         * getting the server details from url
         */
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Building Parameters
            ArrayList params = new ArrayList<>();

            // Reads the id from the starting intent on each run, so a retry asks for the same
            // server.
            Bundle bundle = getIntent().getExtras();
            String id = bundle.getString("id");

            String url = url_datos+id;

            // getting JSON string from URL
            return jParser.makeHttpRequest(url, "GET", params);

        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(JSONObject json) {
            // dismiss the dialog after getting the server details
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // Only the first "servers" entry is shown; a missing key, a non-int "vanilla" value or
            // an empty array raises JSONException and leads to the retry dialog.
            try {
                // Getting Array of Servers
                resultados = json.getJSONArray(TAG_RESULTADOS);

                // first Server
                JSONObject c = resultados.getJSONObject(0);

                // Storing each json item in variable
                ip = c.getString(TAG_IP);
                titulo = c.getString(TAG_TITULO);
                votar = c.getString(TAG_VOTAR);
                String descripcion = c.getString(TAG_DESCRIPCION);
                String img = c.getString(TAG_IMG);
                String players = c.getString(TAG_PLAYERS);
                String maxplayers = c.getString(TAG_MAXPLAYERS);
                String sleepers = c.getString(TAG_SLEEPERS);
                String hora = c.getString(TAG_HORA);
                String tipo = c.getString(TAG_TIPO);
                String mods = c.getString(TAG_MODS);
                String wpbuild = c.getString(TAG_WPBUILD);
                String wpbp = c.getString(TAG_WPBP);
                String reinicio = c.getString(TAG_REINICIO);
                int vanilla = c.getInt(TAG_VANILLA);

                // Any other value leaves the button's visibility as the layout defines it.
                if(vanilla == 1){
                    chatarreria.setVisibility(View.GONE);
                }

                // img is used as a complete image URL, unlike the news screen, which joins a file
                // name to a folder.
                Picasso.get()
                        .load(img)
                        .into(imgCabecera);

                Completo.setText(titulo);
                Ip.setText(ip);
                // Values go into the HTML unescaped. The last two lines follow single breaks,
                // while the earlier sections use double breaks.
                Descripcion.setText(Html.fromHtml("<b>Descripción:</b> " + descripcion + "<br><br><b>Mods Destacados:</b> " + mods + "<br><br><b>Wipe de Construcciones:</b> " + wpbuild + "<br><br><b>Wipe de Recetas/BluePrint:</b> " + wpbp + "<br><br><b>Reinicio Automático:</b> " + reinicio + "<br><br><b>Tipo de Mundo:</b> "+tipo + "<br><b>Hora Actual:</b> "+hora + "<br><b>Jugadores Durmiendo:</b> "+sleepers));
                Jugadores.setText(players);
                Maxjugadores.setText(maxplayers);

                // Max is set before progress because ProgressBar clamps progress to the current
                // max. Example: with maxplayers "200" and players "150", setting progress first
                // against the default max of 100 would leave it stuck at 100. Both strings must
                // parse as decimal integers.
                progressBar.setMax(Integer.parseInt(maxplayers));
                progressBar.setProgress(Integer.parseInt(players));
                // Stretches the bar 3.5 times vertically about its pivot, which is the view's
                // center by default.
                progressBar.setScaleY(3.5f);

                // The content is shown only after every view has been filled.
                linear.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(VerServer.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.respuestaerror));
                builder.setCancelable(true);

                builder.setPositiveButton(getResources().getString(R.string.reintentar),
                        new DialogInterface.OnClickListener() {
                            // Retry runs a new task, since an AsyncTask instance can execute only
                            // once.
                            public void onClick(DialogInterface dialog, int id) {

                                // Cargar datos de la base de datos
                                new CargarDatos().execute();
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Returns to a Principal already in the task, closing the screens
                                // above it, this one included, instead of stacking a new copy.
                                Intent in = new Intent(VerServer.this, Principal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(in);
                            }
                        });

                builder.show();
            }

        }

    }
}

/*
 * Shows one news item fetched from a JSON web service. onCreate takes the item's id either from
 * the data string of a VIEW deep link or from the "id" extra, keeps it in identificador, and
 * starts CargarDatos. The task shows a progress dialog and requests url_datos plus identificador
 * off the UI thread. Back on the UI thread, it fills the header image, title and description from
 * the first "noticias" entry, or offers a retry or a return to Principal when that JSON cannot be
 * read. carga and pDialog are shared with onDestroy.
 */
package com.dalvadex.rustspain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

public class VerNoticia extends AppCompatActivity {

    private ProgressDialog pDialog;
    private CargarDatos carga;
    Toolbar toolbar;

    /**
     * The address ends in "?id" without "=": identificador supplies the "=" and the encoded value,
     * so the two are always joined in that order.
     */
    private static String url_datos = "http://news-portal.example/api/json/get_noticia.php?id";

    // Noticia JSONArray
    JSONArray resultados = null;

    // ALL JSON node names
    private static final String TAG_RESULTADOS = "noticias";
    private static final String TAG_TITULO = "titulo";
    private static final String TAG_DESCRIPCION = "mensaje";
    private static final String TAG_IMG = "img";
    private static final String TAG_FECHA = "fecha";
    private static final String TAG_VISTAS = "vistas";
    private static final String TAG_TIPO = "tipo";

    ImageView imgCabecera;
    CoordinatorLayout linear;
    /**
     * Only the title is kept as a field; the other item values live only inside onPostExecute.
     */
    String titulo;
    TextView Completo;
    TextView Descripcion;
    /**
     * Holds "=" plus the URL-encoded id. It is set once in onCreate and read by every load,
     * including retries.
     */
    String identificador;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vernoticia);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_noticias_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        imgCabecera = findViewById(R.id.imgCabecera);
        linear = findViewById(R.id.linear);
        Completo = findViewById(R.id.completo);
        Descripcion = findViewById(R.id.descripcion);

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        String appLinkData = appLinkIntent.getDataString();

        // The identifier keeps its leading "=" so it can be appended to url_datos
        if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null) {
            // Takes everything after the first "=" in the link; with no "=", indexOf gives -1, so
            // the whole data string becomes the value. Example: a link ending in "?id=42" gives
            // "42", and the request URL then ends in "?id=42".
            String valor = appLinkData.substring(appLinkData.indexOf("=") + 1);
            // Decoding before encoding leaves an already escaped value escaped only once: "a%20b"
            // decodes to "a b" and encodes back to "a%20b" rather than "a%2520b".
            identificador = "=" + Uri.encode(Uri.decode(valor));
        } else {
            // This path needs extras holding "id"; getExtras returns null when the intent carries
            // none.
            Bundle bundle = getIntent().getExtras();
            identificador = "=" + Uri.encode(bundle.getString("id"));
        }

        // Cargar datos de la base de datos
        new CargarDatos().execute();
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
     * Background Async Task to Load the news item by making HTTP Request
     */
    class CargarDatos extends AsyncTask<String, String, JSONObject> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Registers this task so onDestroy can cancel it; a retry replaces both carga and
            // pDialog with those of the new task.
            carga = this;
            pDialog = new ProgressDialog(VerNoticia.this);
            pDialog.setMessage(getResources().getString(R.string.consultando));
            pDialog.setIndeterminate(false);
            // Cancelable, so back closes only the dialog; the request keeps running and its result
            // still fills the screen.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * getting the news item from url
         */
        protected JSONObject doInBackground(String... args) {
            // The params list stays empty because the id travels in the URL query.
            JSONParser jParser = new JSONParser();
            // Building Parameters
            ArrayList params = new ArrayList<>();

            String url = url_datos+identificador;

            // Logs the full request URL under the tag "URL".
            Log.i("URL", url);

            // getting JSON string from URL
            return jParser.makeHttpRequest(url, "GET", params);

        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(JSONObject json) {
            // dismiss the dialog after getting the news item
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // Only the first array entry is used; an empty array or a missing key raises
            // JSONException and leads to the retry dialog.
            try {
                // Getting Array of Noticias
                resultados = json.getJSONArray(TAG_RESULTADOS);

                // first Noticia
                JSONObject c = resultados.getJSONObject(0);

                // Storing each json item in variable
                titulo = c.getString(TAG_TITULO);
                String descripcion = c.getString(TAG_DESCRIPCION);
                String img = c.getString(TAG_IMG);
                String fecha = c.getString(TAG_FECHA);
                String vistas = c.getString(TAG_VISTAS);
                String tipo = c.getString(TAG_TIPO);

                // img is a file name, joined here to a fixed image folder on the server.
                Picasso.get()
                        .load("http://server-portal.example/api/img/noticias/"+img)
                        .into(imgCabecera);

                Completo.setText(titulo);
                // Item fields are placed into the HTML unescaped, so any markup inside the message
                // renders as formatting.
                Descripcion.setText(Html.fromHtml(descripcion + "<br><br><b>Publicado:</b> " + fecha + "<br><b>Visualizaciones:</b> " + vistas + "<br><b>Categoría:</b> "+tipo));

                // The content container is made visible only after every field is set.
                linear.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(VerNoticia.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.respuestaerror));
                builder.setCancelable(true);

                builder.setPositiveButton(getResources().getString(R.string.reintentar),
                        new DialogInterface.OnClickListener() {
                            // Retry starts a fresh task, since an AsyncTask instance can execute
                            // only once.
                            public void onClick(DialogInterface dialog, int id) {

                                // Cargar datos de la base de datos
                                new CargarDatos().execute();
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // CLEAR_TOP with SINGLE_TOP returns to a Principal already in the
                                // task, closing the screens above it, this one included, and
                                // reuses that instance rather than creating a new one.
                                Intent in = new Intent(VerNoticia.this, Principal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(in);
                            }
                        });

                builder.show();
            }

        }

    }
}

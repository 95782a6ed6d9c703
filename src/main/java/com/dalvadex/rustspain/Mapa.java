/*
 * Shows details of a game server's map for the ip passed in the launching intent. onCreate starts
 * a Comprobar task, which shows a progress dialog and fetches the map record by GET with that ip
 * on a background thread. Back on the main thread, it fills the toolbar subtitle, the header image
 * and the description from the first entry of the response's "map" array. A parse failure offers a
 * retry that starts a fresh task. The running task is kept in carga so onDestroy can cancel it,
 * and a button opens a web map for the same ip.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalvadex.rustspain.util.JSONParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mapa extends AppCompatActivity {

	private ProgressDialog pDialog;
	private Comprobar carga;
	Toolbar toolbar;
	JSONArray resultados = null;
	Button btnVoyMapaWeb;
	String ip;
	/**
	 * Holds the world type in the form used in image file names. It is set only for three known
	 * values, so an unknown type keeps the previous value, which is null on the first load.
	 */
	String tipo;
	String server;
	ImageView cabecera;
	TextView descripcion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mapa);

		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setIcon(R.drawable.ic_map_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setSubtitle(server);
		}

		// The launching intent must carry an "ip" string extra; without extras this line throws,
		// and Log.i rejects a null message.
		ip = getIntent().getExtras().getString("ip");
		Log.i("IP", ip);

		btnVoyMapaWeb = findViewById(R.id.btnVoyMapaWeb);
		cabecera = findViewById(R.id.cabecera);
		descripcion = findViewById(R.id.descripcion);
		new Comprobar().execute();
	}

	public void OnclickVoyaMapaWeb(View view) {
		// ip is appended as the raw query string, with no encoding.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://playrust.io/map/?" + ip)));
	}

	class Comprobar extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored before the dialog is created, so whenever onDestroy finds carga set, pDialog
			// has also been assigned; a retry replaces both with the newer task's.
			carga = this;
			pDialog = new ProgressDialog(Mapa.this);
			pDialog.setMessage(getResources().getString(R.string.consultando));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jsonParser = new JSONParser();
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("server", ip));
			String url_json = "http://community-site.example/api/json/get_mapa.php";
			// Runs off the main thread; whatever JSONParser returns is handed unchanged to
			// onPostExecute.
			return jsonParser.makeHttpRequest(url_json, "GET", params);
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			try {

				// Only the first element is used. A missing key or an empty array throws
				// JSONException, which leads to the retry dialog below.
				resultados = json.getJSONArray("map");
				JSONObject c = resultados.getJSONObject(0);

				if (getSupportActionBar() != null) {
					getSupportActionBar().setSubtitle(c.getString("nombre"));
				}

				String tipoMundo = c.getString("tipo");

				// Maps the API's type name to its file-name form. For example, semilla 1234, size
				// 4000 and "Procedural Map" load the image named
				// 1234-4000-Procedural_Map-lowres-monuments.jpg.
				if (tipoMundo.equals("Procedural Map")) {
					tipo = "Procedural_Map";
				}
				else if (tipoMundo.equals("Barren")) {
					tipo = "Barren";
				}
				else if (tipoMundo.equals("HapisIsland")) {
					tipo = "HapisIsland";
				}

				Log.i("COLO", tipoMundo + " - " + tipo);

				Picasso.get().load("http://assets.rustserversio.netdna-cdn.com/maps/" + c.getString("semilla") + "-" + c.getString("size") + "-" + tipo + "-lowres-monuments.jpg").into(cabecera);
				descripcion.setText(Html.fromHtml("Tipo de Mundo: <b>" + c.getString("tipo") + "</b><br>Tamaño del Mapa: <b>" + c.getString("size") + "</b><br>Semilla: <b>" + c.getString("semilla") + "</b>"));

			} catch (JSONException e) {
				AlertDialog.Builder bld = new AlertDialog.Builder(Mapa.this, R.style.AppCompatAlertDialogStyle);
				bld.setTitle(getResources().getString(R.string.app_name));
				bld.setMessage(getResources().getString(R.string.respuestaerror));
				bld.setCancelable(true);
				bld.setPositiveButton(getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts a new task rather than re-running this one, since an AsyncTask
						// can execute only once.
						new Comprobar().execute();
					}
				});
				bld.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				bld.show();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// There is no return here, so after finishing the call falls through to the
				// superclass.
				finish();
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
}

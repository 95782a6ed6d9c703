/*
 * Shows a fixed rules screen: a toolbar with an up arrow, a header image that Picasso loads
 * asynchronously from the site into the ImageView, and the rules text built in code as HTML.
 * Nothing is fetched for the text, so changing a rule means editing this string and rebuilding the
 * app.
 */
package com.dalvadex.rustspain;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

public class Normas extends AppCompatActivity {

	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_normas);

		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setIcon(R.drawable.ic_normas_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		ImageView cabecera = findViewById(R.id.cabecera);
		Picasso.get().load("http://community-site.example/api/img/normas.jpg").into(cabecera);
		TextView descripcion = findViewById(R.id.descripcion);

		// The blank lines between the concatenated pieces exist only in the source; the breaks the
		// reader sees come from the <br> tags, and <b> marks the headings and rule numbers as
		// bold.
		descripcion.setText(Html.fromHtml("<b>Normas Generales</b><br>" +

		"<b>1.</b> Está terminantemente prohibido aprovecharse de cualquier Bug o Exploit.<br><b>2.</b> Cualquier uso de Hacks será motivo de Ban Permanente.<br><b>3.</b> No " +
		"está permitido grifear, no seas guarro.<br><b>4.</b> No está permitido hacer algún tipo de SPAM.<br><b>5.</b> Prohibido insultar o faltar al respeto." +
		"<br><b>6.</b> Prohibido acusar a un jugador de una infracción de nuestras normas sin pruebas.<br><br>" +

		"<b>Normas Extras Servidor Vanilla</b><br><b>1.</b> Máx 4 jugadores por Team.<br><br><b>Normas Extras " +
		"Servidor x5</b><br>" +
		"<b>1.</b> Durante las primeras 24h del Wipe no podrás raidear.<br><b>2.</b> En la medida de lo posible trata de ayudar a los nuevos jugadores.<br><b>3.</b> " +
		"No está permitido la colocación de Alijos.<br><b>4.</b> Solo está permitido 1 alianza con otro clan (Máx 5 jugadores activos)." +
		"<br><b>5.</b> No está permitido colocar más de 3 capas de muros.<br><b>6.</b> No está " +
		"permitido la construcción debajo del mar."));

	}

	/**
	 * Home finishes the activity and then falls through, so the superclass result is returned for
	 * every item, including home.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows a fixed info page about an in-game turret plugin. onCreate sets up the toolbar with an up
 * arrow, has Picasso fetch two remote images into the header and alert image views, and renders
 * built-in HTML text into the description view. onOptionsItemSelected closes the screen when the
 * up arrow is tapped. No state is saved, so each creation rebuilds the screen and fetches the
 * images again.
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

public class TurretInfo extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turretinfo);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_textsms_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        ImageView Cabecera = findViewById(R.id.cabecera);

        ImageView Alert = findViewById(R.id.alert);

        // Picasso loads asynchronously, so each image view fills in after onCreate returns and
        // stays empty if its download fails.
        Picasso.get()
                .load("http://server-portal.example/api/img/turretinfo.jpg")
                .into(Cabecera);

        Picasso.get()
                .load("http://server-portal.example/api/img/alertturret.jpg")
                .into(Alert);

        TextView Descripcion = findViewById(R.id.descripcion);

        // The text carries <b> and <br> tags, so it has to go through Html.fromHtml; set as plain
        // text, the tags would show literally.
        String bigdescripcion = "Nuestro servidor <b>x5</b> cuenta con un complemento llamado <b>TurretInfo</b> que permite a nuestros jugadores sacarle un mayor partido a las AutoTurret del juego que son colocadas por ellos mismos.<br><br>" +
                "Ofrece la posiblidad de consultar el listado de las victimas que asesinan dichas torretas. Para ello deberás de acercarte a una AutoTurret colocada por ti mismo y escribir en el Chat: <b>/turret kills</b> Además puedes usar <b>/turret auth</b> para ver los jugadores que están autorizados en la torreta.<br><br>" +
                "Por otra parte, el complemento ofrece en el chat del juego información ampliada, como el nombre del jugador asesinado por la torreta.<br><br>" +
                "Nuestro servidor cuenta, en exclusiva, con una función privada que nos permite conectar el juego con nuestra App. De esta manera es posible <b>informar de las muertes</b> realizadas por vuestras torretas mediante notificaciones en vuestro dispositivo móvil en tiempo real.<br><br>" +
                "Únicamente tienes que colocar una AutoTurret y esperar a que asesine a otro jugador para que te llegue la alerta. ¡Así de fácil!";

        Descripcion.setText(Html.fromHtml(bigdescripcion));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // After finish() the event still falls through to the superclass, where the other
            // screens return true at this point.
            case android.R.id.home: // Its the app icon you added on the toolbar
                this.finish();         // This finishes your current activity
                break;

        }
        return super.onOptionsItemSelected(item);
    }

}

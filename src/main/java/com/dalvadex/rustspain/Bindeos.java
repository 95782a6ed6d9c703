/*
 * Shows a fixed help screen with a header image fetched from a web address and a block of text
 * listing console key binds, each under a bold title. Both are set once in onCreate and nothing is
 * loaded again. The toolbar's up arrow closes the screen.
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

public class Bindeos extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindeos);

        //TOOLBAR
        toolbar = findViewById(R.id.tool_bar);
        // The toolbar becomes the action bar so the up arrow enabled below appears and its taps
        // reach onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_comandos_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView imageView = findViewById(R.id.cabecera);
        // Picasso fetches the image in the background and sets it into the view when it arrives,
        // so onCreate does not wait on the network.
        Picasso.get().load("http://devstudio.example/api/img/bindeos.jpg").into(imageView);

        TextView textView = findViewById(R.id.descripcion);
        // Html.fromHtml turns each <br> into a line break and each <b> into bold, and the escaped
        // \" marks show as plain quotes inside each bind line.
        textView.setText(Html.fromHtml("<b>Remove 300 Segundos (letra configurable)</b><br>bind k chat.say \"/remove 300\"<br><br><b>Bgrade Piedra (letra configurable)</b><br>bind b chat.say \"/bgrade 2\"<br><br><b>Auto Laser/Linterna al apuntar</b><br>bind Mouse1 +lighttoggle;+attack2<br><br><b>Ataque Automático (letra configurable)</b><br>bind z attack<br><br><b>Acceso Combatlog (letra configurable)</b><br>bind f2 \"combatlog;consoletoggle\"<br><br><b>Aceptar Voteday (letra configurable)</b><br>bind y chat.say \"/voteday\"<br><br><b>Aceptar Teletransporte (letra configurable)</b><br>bind t chat.say \"/tpa\"<br><br><b>Crear Home (letra configurable)</b><br>bind insert chat.say \"/home add house\"<br><br><b>Ir a Home (letra configurable)</b><br>bind home chat.say \"/home house\""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // No return follows finish(), so the home item also goes on to the superclass,
                // whose result is returned.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Help screen that explains how to vote for the server. onCreate sets the toolbar as the action
 * bar with an icon and an up arrow, loads a header picture from a remote URL into the cabecera
 * view through Picasso, and fills the descripcion view with a fixed HTML text of three numbered
 * steps. onOptionsItemSelected closes the screen when the up arrow is pressed.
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

/**
 * Static help screen on voting for the server, built like Normas with a header image and one HTML
 * string.
 */
public class Votar extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_votar);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The null check keeps onCreate from failing when no action bar is in place; the header
        // and text below are still set up.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_servidores_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView cabecera = findViewById(R.id.cabecera);
        Picasso.get().load("https://community.example/api/img/promovotar.jpg").into(cabecera);

        TextView descripcion = findViewById(R.id.descripcion);
        // Html.fromHtml turns the b, br and font tags into styled text. AyudaTest looks for the
        // "/regalo 1" command in this text, so rewording it breaks that test.
        descripcion.setText(Html.fromHtml("<b>Vota por nuestro Servidor</b><br>Por votar recibes un regalo dentro del juego." +
                "<br><br><b>1.</b> Abre la ficha " +
                "de tu servidor en el apartado Servidores y pulsa <b>Votar</b>.<br><b>2.</b> Entra en el juego y escribe en " +
                "el Chat <font color='#ce422b'>/voto</font> para verificar el voto.<br><b>3.</b> Escribe " +
                "<font color='#ce422b'>/regalo 1</font> para recibir el regalo."));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow (android.R.id.home) is handled here. It finishes the activity and
        // returns true to mark the event as consumed. Any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows a fixed reference of in-game chat commands grouped under bold plugin headings, with a
 * header image fetched from the web above them. Everything is set once in onCreate from a constant
 * string and an address, so changing a command means editing that string. The toolbar's up arrow
 * closes the screen.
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

public class Comandos extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comandos);

        //TOOLBAR
        toolbar = findViewById(R.id.tool_bar);
        // Making the toolbar the action bar lets the up arrow enabled below appear and sends its
        // taps to onOptionsItemSelected as android.R.id.home; the null check guards the action bar
        // calls that follow.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_comandos_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView imageView = findViewById(R.id.cabecera);
        // Picasso loads the header in the background and sets it into the view when done, so
        // onCreate returns without waiting on the network.
        Picasso.get().load("http://gameserver.example/api/img/comandos.jpg").into(imageView);

        // The view is looked up in activity_comandos, the layout set above; findViewById returns
        // null if that layout has no view with the id descripcion.
        TextView textView = findViewById(R.id.descripcion);
        // Each command is wrapped in a font tag for its colour. Keep the tags paired when editing,
        // because the whole screen is this single string passed to Html.fromHtml; an argument such
        // as <time> is written &lt;time&gt; so that it shows and is not read as a tag.
        textView.setText(Html.fromHtml("<b>#AutoDoors</b><br>Auto On/Off: <font color='#ce422b'>/ad</font><br>Tiempo Opcional: <font color='#ce422b'>/ad &lt;time&gt;</font><br><br><b>#AutoGrades</b><br>Madera: <font color='#ce422b'>/bgrade 1</font><br>Piedra: <font color='#ce422b'>/bgrade 2</font><br>Chapa (VIP): <font color='#ce422b'>/bgrade 3</font><br>Blindado (VIP): <font color='#ce422b'>/bgrade 4</font><br><br><b>#Clans</b><br>GUI Clans: <font color='#ce422b'>/clans</font><br>Todos los Comandos: <font color='#ce422b'>/clan help</font><br><br><b>#Shop</b><br>Mostrar Tienda: <font color='#ce422b'>/shop</font><br><br><b>#Kits</b><br>Mostrar KITS: <font color='#ce422b'>/kit</font><br><br><b>#NTeleportation</b><br>Enviar TP: <font color='#ce422b'>/tpr &lt;player name&gt;</font><br>Aceptar TP: <font color='#ce422b'>/tpa &lt;player name&gt;</font><br>Cancelar TP: <font color='#ce422b'>/tpc</font><br>Agregar HOME: <font color='#ce422b'>/home add &lt;name&gt;</font><br>Lista de HOME: <font color='#ce422b'>/home list</font><br>Eliminar HOME: <font color='#ce422b'>/home remove &lt;name&gt;</font><br>Ir HOME: <font color='#ce422b'>/home &lt;name&gt;</font><br><br><b>#PrivateMessage</b><br>Mensaje Privado: <font color='#ce422b'>/pm &lt;player name&gt; &lt;mensaje&gt;</font><br><br><b>#Pumpjack</b><br>Info: <font color='#ce422b'>/oil</font><br>Craftear Petrolera: <font color='#ce422b'>/oil craft</font><br>Replace/Upgrade: <font color='#ce422b'>/oil replace</font><br><br><b>#RemoverTool</b><br>Activar Demoledor: <font color='#ce422b'>/remove</font><br>Demoledor con Tiempo: <font color='#ce422b'>/remove &lt;time&gt;</font><br><br><b>#Rule/Reglas</b><br>Mostrar Normas: <font color='#ce422b'>/rule</font><br><br><b>#ShowCrosshair</b><br>Abrir Opciones (Vip): <font color='#ce422b'>/crosshair</font><br><br><b>#SignArtist</b><br>Agregar Imagen al Cartel (Vip): <font color='#ce422b'>/sil &lt;url&gt;</font><br><br><b>#Skins</b><br>Abrir Personalizacion: <font color='#ce422b'>/skinbox</font><br><br><b>#Trade</b><br>Solicitar Intercambio: <font color='#ce422b'>/trade &lt;player name&gt;</font><br>Aceptar Intercambio: <font color='#ce422b'>/trade accept</font><br><br><b>#Voter/Voto del Servidor</b><br>Para verificar el voto: <font color='#ce422b'>/voto</font><br>Para recibir el regalo: <font color='#ce422b'>/regalo 1</font>"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; any other item goes straight to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                // No return follows finish(), so the home item also reaches
                // super.onOptionsItemSelected, whose result the method returns; finish only marks
                // the activity to close, so the code after it still runs.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

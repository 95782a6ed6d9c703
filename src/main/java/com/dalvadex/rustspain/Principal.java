/*
 * Sets up the app's main screen: a navigation drawer, ad initialisation, and notification topic
 * subscription when Play services are available. It also loads one header image picked at random
 * from five, along with two promo images. A profile (steamid, nombre, avatar) is kept in the
 * "preferences" store; on first run a welcome dialog leads into comprobar, which prompts until the
 * id is long enough, and then REGISTRAR. REGISTRAR posts the id with Volley, saves the returned
 * name and avatar, and shows them in the usuario header. Drawer items and the two promo click
 * handlers open other screens or external links.
 */
package com.dalvadex.rustspain;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvadex.rustspain.util.AppController;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Principal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Passed as the request code to the error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    DrawerLayout drawer;
    /**
     * Filled from preferences in onCreate with "0" as the default when a key is absent; steamid is
     * overwritten by the dialog input in comprobar.
     */
    String avatar, nombre, steamid;
    TextView txtnombre;
    ImageView avatarimg;
    /**
     * Holds the keys bienvenido, steamid, nombre, avatar and regid, all under the "preferences"
     * name.
     */
    SharedPreferences settings;
    /**
     * Stays hidden until a name is known, either from preferences at startup or from a successful
     * registration.
     */
    LinearLayout usuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        //Firebase Service
        if (checkPlayServices()) {
            // Only reached when checkPlayServices returned true; the token returned here is not
            // kept.
            FirebaseMessaging.getInstance().subscribeToTopic("test");
            FirebaseInstanceId.getInstance().getToken();
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        usuario = findViewById(R.id.usuario);
        txtnombre = findViewById(R.id.nombre);
        ImageView cabecera = findViewById(R.id.cabecera);
        ImageView promodos= findViewById(R.id.promodos);
        ImageView promotres= findViewById(R.id.promotres);
        avatarimg = findViewById(R.id.avatar);

        Random randomGenerator = new Random();
        // nextInt(5) yields 0 to 4, so cab is 1 to 5; for example 3 gives 4 and loads
        // cabeceras/4.jpg.
        int cab = randomGenerator.nextInt(5) + 1;

        Picasso.get().load("https://community.example/api/img/cabeceras/" +cab+ ".jpg").into(cabecera);
        Picasso.get().load("https://community.example/api/img/promovotar.jpg").into(promodos);
        Picasso.get().load("https://community.example/api/img/promoturret.jpg").into(promotres);

        //////////////Preferencias de la app
        settings = getSharedPreferences("preferences", MODE_PRIVATE);
        // The "0" default has length 1, so the nombre check below fails and the header stays
        // hidden until registration stores a real name.
        steamid = settings.getString("steamid", "0");
        nombre = settings.getString("nombre", "0");
        avatar = settings.getString("avatar", "0");


        //Comienzos de Config
        boolean isFirstRun = settings.getBoolean("bienvenido", false);
        // The flag is written only from the button; since the dialog is cancelable, dismissing it
        // with back leaves the flag false and the welcome shows again on the next launch.
        if (!isFirstRun) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("¡Bienvenido a ComunidadEjemplo!");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage(Html.fromHtml("Bienvenido a la aplicación oficial de la Comunidad Española de Rust, ComunidadEjemplo.<br><br>Nos alegra poder ofrecer nuestros servicios a nuestros usuarios de una forma más cercana, y que mejor forma que desde tu propio móvil. Con nuestra App podrás consultar todas las novedades y curiosidades tanto de nuestros servidores como de Rust en general.<br><br>Esperamos que disfrutes de nuestra App y nos alegraría que nos valorases, y en caso de alguna sugerencia nos la comunicases, para así ir creciendo entre todos, haciendo más y más grande la comunidad española de este videojuego."));
            builder.setCancelable(true);
            builder.setPositiveButton("¡Entrar!",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("bienvenido", true);
                            editor.apply();
                            comprobar();
                        }
                    });
            builder.show();
        }

        // Two characters or more counts as a real stored name.
        if(nombre.length()>=2){
            usuario.setVisibility(View.VISIBLE);
            txtnombre.setText(nombre);
            Picasso.get().load(avatar).into(avatarimg);
        }
    }

/**
 * Because the dialog is not cancelable and invalid input calls comprobar again, the prompt keeps
 * coming back until a long enough id is sent.
 */
private void comprobar() {
    //Pedir el SteamID al usuario
    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
    builder1.setTitle("Introduce tu SteamID");
    builder1.setIcon(R.mipmap.ic_launcher);
    final EditText input = new EditText(this);
    // Restricts the keyboard to digits; the length check below is the only other validation.
    input.setInputType(InputType.TYPE_CLASS_NUMBER);
    builder1.setMessage(Html.fromHtml("Usa <b>/app steam</b> en nuestro servidor para obtenerlo o busca en Internet tu SteamID."));
    builder1.setView(input);
    builder1.setCancelable(false);
    builder1.setPositiveButton(
            "Guardar",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    steamid = input.getText().toString();
                    // Ten characters or fewer, including empty input, is rejected and the prompt
                    // reopens; for example a 10-digit id is refused and a 17-digit one is sent.
                    if (steamid.length() <= 10) {
                        Toast.makeText(Principal.this, "El SteamID indicado no es correcto.", Toast.LENGTH_SHORT).show();
                        comprobar();
                    } else {
                        REGISTRAR(steamid);
                    }
                }
            });
    builder1.show();
}

/**
 * Queues a POST through AppController, and the listeners run when Volley delivers the response.
 * bienvenido is already true by now, so after a server error or network failure nothing here
 * prompts again on later launches.
 */
private void REGISTRAR(final String steamid) {
    StringRequest postRegistrar = new StringRequest(Request.Method.POST, "https://maker.example/api/post/registrar.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        Log.i("JSON", String.valueOf(jsonObj));
                        // A missing key throws JSONException, which lands in the catch below and
                        // shows the "Error2" toast.
                        boolean error = jsonObj.getBoolean("error");
                        if (!error) {
                            String nombre = jsonObj.getString("nombre");
                            String avatar = jsonObj.getString("avatar");
                            // A name of two characters or fewer is treated as an unknown id:
                            // nothing is saved and the prompt reopens.
                            if (nombre.length() <= 2) {
                                Toast.makeText(Principal.this, "El SteamID indicado no es correcto.", Toast.LENGTH_SHORT).show();
                                comprobar();
                            } else {
                                // Saving all three keys lets the next onCreate read them back and
                                // show the header straight away.
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("steamid", steamid);
                                editor.putString("nombre", nombre);
                                editor.putString("avatar", avatar);
                                editor.apply();
                                usuario.setVisibility(View.VISIBLE);
                                txtnombre.setText(nombre);
                                Picasso.get().load(avatar).into(avatarimg);
                                //Toast
                                Toast toast = Toast.makeText(Principal.this, "Te has Registrado Correctamente " + nombre, Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else {
                            // Error del servidor, mostrar mensaje
                            String errorMsg = jsonObj.getString("error_msg");
                            // The server's error_msg is shown and the prompt is not reopened.
                            Toast.makeText(Principal.this,
                                    errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Principal.this,
                                "Error2: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(Principal.this,
                    error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }) {
        @Override
        protected Map<String, String> getParams() {
            // Posting parametros
            Map<String, String> params = new HashMap<>();
            // Volley calls getParams when it builds the request body. "hola" carries the stored
            // regid, or "0" if none was stored.
            params.put("steamid", steamid);
            params.put("hola", settings.getString("regid", "0"));
            params.put("model", getDeviceName());
            return params;
        }
    };
// Adding request to request queue
    AppController.getInstance().addToRequestQueue(postRegistrar, "req_login");
}

/**
 * Avoids repeating the maker when the model already starts with it: manufacturer "acme" with model
 * "acme x1" gives "Acme x1", and model "x1" gives "Acme x1" too.
 */
public String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    if (model.startsWith(manufacturer)) {
        return capitalize(model);
    } else {
        return capitalize(manufacturer) + " " + model;
    }
}

/**
 * Only the first character is changed; null or empty input gives "".
 */
private String capitalize(String s) {
    if (s == null || s.length() == 0) {
        return "";
    }
    char first = s.charAt(0);
    if (Character.isUpperCase(first)) {
        return s;
    } else {
        return Character.toUpperCase(first) + s.substring(1);
    }
}

/**
 * Returns true only when the availability check reports SUCCESS. A resolvable problem shows the
 * platform's error dialog; any other problem shows a toast and finishes this activity.
 */
private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
        if (apiAvailability.isUserResolvableError(resultCode)) {
            apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.playservices), Toast.LENGTH_LONG).show();
            finish();
        }
        return false;
    }
    return true;
}

@Override
public void onBackPressed() {
    // Back first closes an open drawer, and only leaves the screen when the drawer is already
    // closed.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
    } else {
        super.onBackPressed();
    }
}

/**
 * The View argument is unused; a public void method taking a View is the shape a layout onClick
 * attribute needs.
 */
public void OnclickVoyVotar(View view) {
    startActivity(new Intent(this, Votar.class));
}

public void OnclickVoyTurret(View view) {
    startActivity(new Intent(this, TurretInfo.class));
}

/**
 * Most items start a screen or open a link; nav_loot only shows a toast. The drawer is closed
 * afterwards in every case, and returning true marks the item as handled.
 */
public boolean onNavigationItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.nav_noticias) {
        startActivity(new Intent(this, Noticias.class));
    } else if (id == R.id.nav_servidor) {
        startActivity(new Intent(this, Servidores.class));
    } else if (id == R.id.nav_mapa) {
        Intent intent = new Intent(getApplicationContext(), Mapa.class);
        //enviar IP
        intent.putExtra("ip", "server.community.example:28015");
        startActivity(intent);
    } else if (id == R.id.nav_normas) {
        startActivity(new Intent(this, Normas.class));
    } else if (id == R.id.nav_ban) {
        startActivity(new Intent(this, Banlist.class));
    } else if (id == R.id.nav_donativos) {
        startActivity(new Intent(this, Donativos.class));
    } else if (id == R.id.nav_update) {
        startActivity(new Intent(this, Devblog.class));
    } else if (id == R.id.nav_loot) {
        Toast toast = Toast.makeText(getApplicationContext(), "Disponible Próximamente",   Toast.LENGTH_SHORT);
        toast.show();
    } else if (id == R.id.nav_comandos) {
        startActivity(new Intent(this, Comandos.class));
    } else if (id == R.id.nav_bindeos) {
        startActivity(new Intent(this, Bindeos.class));
    } else if (id == R.id.nav_grupod) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/example")));
    } else if (id == R.id.nav_grupo) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://steamcommunity.com/groups/examplegroup")));
    } else if (id == R.id.nav_vota) {
        startActivity(new Intent(this, Votar.class));
    } else if (id == R.id.nav_web) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example")));
    } else if (id == R.id.nav_twitter) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/example")));
    }
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }
}

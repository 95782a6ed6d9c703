// Stand-in for the community's web API, which can't be had here. It serves every URL the app
// calls from a data file (stubs/webapi/datos.json unless given other data) on 127.0.0.1, and points
// the JVM's proxy settings at itself, so the app reaches it with no change: plain http arrives in
// absolute form, https as a CONNECT tunnel with a certificate for the https hosts, trusted here.
// Image URLs answer with a plain placeholder picture.
package webapi;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApi implements Closeable {

    /** The hosts the app calls over https. */
    private static final String[] HOSTS_HTTPS = {"community.example", "maker.example"};

    private final JSONObject datos;
    private final byte[] placeholder;
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();

    /** The registration form each SteamID last posted, by SteamID. */
    public final Map<String, Map<String, String>> registrados = new ConcurrentHashMap<>();

    private WebApi(String datos) throws IOException, JSONException {
        this.datos = new JSONObject(datos);
        placeholder = Files.readAllBytes(Path.of("stubs/webapi/placeholder.png"));
    }

    /** Serves the data file stubs/webapi/datos.json. */
    public static WebApi start() throws IOException, JSONException {
        return start(Files.readString(Path.of("stubs/webapi/datos.json")));
    }

    /** Serves the given data, in the data file's form. */
    public static WebApi start(String datos) throws IOException, JSONException {
        WebApi api = new WebApi(datos);
        try {
            api.arrancar();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return api;
    }

    private void arrancar() throws IOException, GeneralSecurityException {
        HeldCertificate.Builder builder = new HeldCertificate.Builder();
        for (String host : HOSTS_HTTPS) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate held = builder.build();
        HandshakeCertificates servidor = new HandshakeCertificates.Builder().heldCertificate(held).build();
        HandshakeCertificates cliente = new HandshakeCertificates.Builder()
                .addTrustedCertificate(held.certificate()).build();
        HttpsURLConnection.setDefaultSSLSocketFactory(cliente.sslSocketFactory());
        // Clients that build their own trust (OkHttp, under Picasso) read the default trust store.
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        almacen.load(null, null);
        almacen.setCertificateEntry("webapi", held.certificate());
        Path confianza = Files.createTempFile("webapi", ".p12");
        confianza.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(confianza)) {
            almacen.store(out, "webapi".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", confianza.toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "webapi");

        Dispatcher api = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return responder(request);
            }
        };
        http.setDispatcher(api);
        https.useHttps(servidor.sslSocketFactory(), true);
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod()) ? peek() : responder(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        http.start();
        https.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
    }

    @Override
    public void close() throws IOException {
        http.shutdown();
        https.shutdown();
    }

    private MockResponse responder(RecordedRequest request) {
        // The request line holds the whole URL when it came through the proxy in absolute form.
        URI uri = URI.create(request.getRequestLine().split(" ")[1]);
        String path = uri.getPath();
        String archivo = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = formulario(uri.getRawQuery());
        try {
            switch (archivo) {
                case "all_noticias.php":
                    return json(lista("noticias", "noticias", "id", "titulo", "tipo", "img"));
                case "all_servers.php":
                    return json(lista("servers", "servers", "id", "titulo", "descripcion", "img"));
                case "all_devblogs.php":
                    return json(lista("devblog", "devblog", "id", "titulo", "descripcion", "url"));
                case "banlist.php":
                    return json(lista("bans", "bans", "id", "steamid", "name", "reason", "game", "fecha", "img"));
                case "get_noticia.php":
                    return json(uno("noticias", "noticias", "id", query.get("id"),
                            "titulo", "mensaje", "img", "fecha", "vistas", "tipo"));
                case "get_server.php":
                    return json(uno("servers", "servers", "id", query.get("id"), "ip", "titulo", "descripcion",
                            "votar", "img", "players", "maxplayers", "sleepers", "tipo", "hora", "mods",
                            "wpbuild", "wpbp", "reinicio", "vanilla"));
                case "get_mapa.php":
                    return json(uno("mapas", "map", "ip", query.get("server"), "nombre", "tipo", "semilla", "size"));
                case "registrar.php":
                    return json(registrar(formulario(request.getBody().readUtf8())));
                default:
                    if (archivo.endsWith(".jpg") || archivo.endsWith(".png")) {
                        return new MockResponse().setHeader("Content-Type", "image/png")
                                .setBody(new Buffer().write(placeholder));
                    }
                    return new MockResponse().setResponseCode(404);
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }

    /** Every entry of a list, with only the given keys; success 0 when the list is empty. */
    private JSONObject lista(String tabla, String clave, String... campos) throws JSONException {
        JSONArray entradas = datos.optJSONArray(tabla);
        if (entradas == null || entradas.length() == 0) {
            return new JSONObject().put("success", 0);
        }
        JSONArray resultado = new JSONArray();
        for (int i = 0; i < entradas.length(); i++) {
            resultado.put(solo(entradas.getJSONObject(i), campos));
        }
        return new JSONObject().put("success", 1).put(clave, resultado);
    }

    /** The entry whose field has the given value, with only the given keys; success 0 if none. */
    private JSONObject uno(String tabla, String clave, String campo, String valor, String... campos)
            throws JSONException {
        JSONArray entradas = datos.optJSONArray(tabla);
        for (int i = 0; entradas != null && i < entradas.length(); i++) {
            JSONObject entrada = entradas.getJSONObject(i);
            if (entrada.getString(campo).equals(valor)) {
                return new JSONObject().put("success", 1).put(clave, new JSONArray().put(solo(entrada, campos)));
            }
        }
        return new JSONObject().put("success", 0);
    }

    private JSONObject registrar(Map<String, String> form) throws JSONException {
        JSONArray usuarios = datos.optJSONArray("usuarios");
        for (int i = 0; usuarios != null && i < usuarios.length(); i++) {
            JSONObject usuario = usuarios.getJSONObject(i);
            if (usuario.getString("steamid").equals(form.get("steamid"))) {
                registrados.put(form.get("steamid"), form);
                return solo(usuario, "nombre", "avatar").put("error", false);
            }
        }
        return new JSONObject().put("error", true)
                .put("error_msg", "No hay ningún jugador con ese SteamID en nuestros servidores.");
    }

    private static JSONObject solo(JSONObject entrada, String... campos) throws JSONException {
        JSONObject resultado = new JSONObject();
        for (String campo : campos) {
            // A key the entry lacks stays out of the answer, as the data has it.
            resultado.put(campo, entrada.opt(campo));
        }
        return resultado;
    }

    private static MockResponse json(JSONObject cuerpo) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(cuerpo.toString());
    }

    private static Map<String, String> formulario(String codificado) {
        Map<String, String> campos = new HashMap<>();
        if (codificado != null && !codificado.isEmpty()) {
            for (String par : codificado.split("&")) {
                String[] partes = par.split("=", 2);
                campos.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                        partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
        }
        return campos;
    }
}

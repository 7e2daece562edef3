/*
 * STAND-IN SERVER, not the real servers. It stands in for the three outside servers the app talks to
 * and that can't be had here:
 *  - the federation web service (ConstantHelper.RFEBM_BASE_URL, ArbitrosRFEBMAPIEndPointInterface):
 *    loginInformadores, partidosInformador, partidosInformadorPlaya, informeArbitrosPartidoInformadores,
 *    setValoracionInformador;
 *  - the ISpot service (ConstantHelper.ISPOT_BASE_URL, ISpotAPIEndpointInterface): clientesRRHH, adduser;
 *  - the versions document read by MainActivity's version check (SIREN_JSON_DOCUMENT_URL): jsonApps.
 * Its data comes from a plain JSON file (stubs/server/data.json). Sessions, device tokens and ratings
 * are kept in memory only, for the life of the server (tokens never expire before it stops).
 *
 * The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort, see useAsProxy), so requests
 * arrive in absolute form (POST http://www.ispot.es/ws/clientesRRHH HTTP/1.1). It routes on the LAST
 * path segment and ignores the host, so every federation's url_conexion reaches the same data.
 * Every other path (images, ...) answers 404. It also answers https, for any host, through CONNECT
 * (https.proxyHost): a relay pipes the tunnel to the same handler over TLS with a throwaway certificate.
 *
 * Answers: "status" "OK", or "KO" with "error": "20" unknown/expired/missing token,
 * "1" wrong user/password, "2" malformed input or a match that is not the informant's.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final String LOOPBACK = "127.0.0.1";
    private static final String STORE_PASSWORD = "standin";

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    /** Session token -> informant (an element of data.informadores). */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** "idPartido/idArbitro" -> the valores last sent for that referee of that match. */
    private final Map<String, JsonArray> ratings = new ConcurrentHashMap<>();
    /** Device tokens received by ISpot adduser ({pid, sistem, token}). */
    private final List<JsonObject> devices = new CopyOnWriteArrayList<>();
    private Path keyStore;
    private HttpsServer https;
    private ServerSocket relay;

    private StandInServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Binds 127.0.0.1 on a free port, loads the data file and starts answering. */
    public static StandInServer start(Path dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), 0), 0);
        StandInServer standIn = new StandInServer(http, data);
        http.createContext("/", standIn::handle);
        http.start();
        standIn.startHttps();
        return standIn;
    }

    /** Throwaway certificate for the app's default federation host (JDK keytool), TLS server, CONNECT relay. */
    private void startHttps() throws IOException {
        keyStore = Files.createTempFile("standin", ".p12");
        Files.delete(keyStore); // keytool writes a new file
        keyStore.toFile().deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=balonmano.isquad.es",
                    "-ext", "SAN=dns:balonmano.isquad.es", "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            char[] password = STORE_PASSWORD.toCharArray();
            keys.init(KeyStore.getInstance(keyStore.toFile(), password), password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            tls.createSSLEngine(); // sets up the JDK's TLS now: it fails once Robolectric puts Conscrypt first
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::handle);
        https.start();
        relay = new ServerSocket(0, 50, InetAddress.getByName(LOOPBACK));
        daemon(() -> { while (true) { Socket client = relay.accept(); daemon(() -> tunnel(client)); } });
    }

    /** One CONNECT: reads the request head, answers 200, then pipes both ways to the TLS server. */
    private void tunnel(Socket client) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int b; head.indexOf("\r\n\r\n") < 0; head.append((char) b))
            if ((b = client.getInputStream().read()) < 0) { client.close(); return; }
        Socket tls = new Socket(InetAddress.getByName(LOOPBACK), https.getAddress().getPort());
        client.getOutputStream()
                .write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        daemon(() -> pipe(client, tls));
        daemon(() -> pipe(tls, client));
    }

    private static void pipe(Socket from, Socket to) throws IOException {
        try (Socket a = from; Socket b = to) {
            from.getInputStream().transferTo(to.getOutputStream());
        }
    }

    private interface Task { void run() throws IOException; }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> { try { task.run(); } catch (IOException ended) { /* socket closed */ } });
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        https.stop(0);
        relay.close();
    }

    /** Sends every http and https URL the JVM opens (OkHttp, HttpURLConnection) to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", LOOPBACK);
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", LOOPBACK);
        System.setProperty("https.proxyPort", String.valueOf(relay.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The loaded data, live: changes (e.g. the listed app version) show in the next answers. */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json");
        StandInServer standIn = start(file);
        System.err.println("Stand-in server on " + LOOPBACK + ", data " + file + "; port:");
        System.out.println(standIn.port());
        // The server's dispatcher thread is not a daemon: the JVM runs until killed.
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            JsonElement answer;
            switch (name) {
                case "jsonApps": answer = data.get("versiones"); break;
                case "clientesRRHH": answer = clientesRRHH(); break;
                case "adduser": answer = addUser(form); break;
                case "loginInformadores": answer = login(form); break;
                case "partidosInformador": answer = partidos(form); break;
                case "partidosInformadorPlaya": answer = estadios(form); break;
                case "informeArbitrosPartidoInformadores": answer = informe(form); break;
                case "setValoracionInformador": answer = setValoracion(form); break;
                default: answer = null;
            }
            if (answer == null) {
                send(exchange, 404, "{\"status\":\"KO\",\"error\":\"404\"}");
            } else if (answer == BAD_REQUEST) {
                send(exchange, 400, gson.toJson(ko("2")));
            } else {
                send(exchange, 200, gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, gson.toJson(ko("2")));
        } finally {
            exchange.close();
        }
    }

    private static final JsonObject BAD_REQUEST = new JsonObject();

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded, UTF-8. */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException badEscape) {
                // A broken %-escape leaves the field out, so it reads as missing.
            }
        }
        return form;
    }

    // ---------------------------------------------------------------- ISpot

    private JsonObject clientesRRHH() {
        JsonObject answer = ok();
        answer.add("clientes", data.getAsJsonArray("federaciones").deepCopy());
        return answer;
    }

    private JsonObject addUser(Map<String, String> form) {
        if (isBlank(form.get("token"))) return BAD_REQUEST;
        JsonObject device = new JsonObject();
        device.addProperty("pid", form.get("pid"));
        device.addProperty("sistem", form.get("sistem"));
        device.addProperty("token", form.get("token"));
        devices.add(device);
        return ok();
    }

    // ---------------------------------------------------------------- federation

    private JsonObject login(Map<String, String> form) {
        String usuario = form.get("usuario");
        String password = form.get("password");
        if (isBlank(usuario) || password == null) return ko("2");
        for (JsonElement e : data.getAsJsonArray("informadores")) {
            JsonObject informador = e.getAsJsonObject();
            if (usuario.trim().equalsIgnoreCase(informador.get("usuario").getAsString())
                    && password.equals(informador.get("password").getAsString())) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) token.append(String.format("%02x", b));
                sessions.put(token.toString(), informador);
                JsonObject response = informador.getAsJsonObject("datos").deepCopy();
                response.addProperty("token", token.toString());
                JsonObject answer = ok();
                answer.add("response", response);
                return answer;
            }
        }
        return ko("1");
    }

    private JsonObject partidos(Map<String, String> form) {
        JsonObject informador = session(form);
        if (informador == null) return ko("20");
        JsonObject response = new JsonObject();
        response.addProperty("token", form.get("token"));
        response.add("partidos", matchesOut(matchesOf(informador, "partidos")));
        response.add("partidos_playa", matchesOut(matchesOf(informador, "partidos_playa")));
        JsonObject answer = ok();
        answer.add("response", response);
        return answer;
    }

    /**
     * Only the stadiums that hold this informant's beach matches, each with those matches sorted by
     * category then date (so the sticky category headers group them); none -> an empty "data".
     */
    private JsonObject estadios(Map<String, String> form) {
        JsonObject informador = session(form);
        if (informador == null) return ko("20");
        List<JsonObject> playa = matchesOf(informador, "partidos_playa");
        playa.sort((a, b) -> {
            int c = a.get("categoria").getAsString().compareTo(b.get("categoria").getAsString());
            return c != 0 ? c : a.get("fecha").getAsString().compareTo(b.get("fecha").getAsString());
        });
        JsonArray estadios = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("estadios")) {
            JsonObject estadio = e.getAsJsonObject().deepCopy();
            List<JsonObject> suyos = new ArrayList<>();
            for (JsonObject m : playa)
                if (m.get("id_campo").getAsLong() == estadio.get("id_campo").getAsLong()) suyos.add(m);
            if (suyos.isEmpty()) continue;
            estadio.add("partidos", matchesOut(suyos));
            estadios.add(estadio);
        }
        JsonObject answer = ok();
        answer.add("data", estadios);
        return answer;
    }

    private JsonObject informe(Map<String, String> form) {
        JsonObject informador = session(form);
        if (informador == null) return ko("20");
        if (isBlank(form.get("idAplicacion"))) return ko("2");
        JsonObject partido = ownMatch(informador, form.get("idPartido"));
        if (partido == null) return ko("2");
        JsonObject definicion = data.getAsJsonObject("informe");
        JsonObject answer = ok();
        answer.add("categorias", definicion.getAsJsonArray("categorias").deepCopy());
        answer.add("parametros", definicion.getAsJsonArray("parametros").deepCopy());
        JsonArray arbitros = new JsonArray();
        for (JsonElement id : partido.getAsJsonArray("arbitros")) {
            JsonObject arbitro = arbitro(id.getAsString()).deepCopy();
            JsonArray valores = ratings.get(ratingKey(partido, id.getAsString()));
            arbitro.add("valores", valores == null ? new JsonArray() : valores.deepCopy());
            arbitros.add(arbitro);
        }
        answer.add("arbitros", arbitros);
        return answer;
    }

    /** Keeps the valores of the referee sent (the app's Arbitro serialized by Gson) for that match. */
    private JsonObject setValoracion(Map<String, String> form) {
        JsonObject informador = session(form);
        if (informador == null) return ko("20");
        JsonObject partido = ownMatch(informador, form.get("idPartido"));
        if (partido == null || form.get("arbitro") == null) return ko("2");
        JsonObject enviado;
        try {
            enviado = new JsonParser().parse(form.get("arbitro")).getAsJsonObject();
        } catch (RuntimeException badJson) {
            return ko("2");
        }
        JsonElement idArbitro = enviado.get("idArbitro");
        JsonElement valores = enviado.get("valores");
        if (idArbitro == null || !idArbitro.isJsonPrimitive() || valores == null || !valores.isJsonArray())
            return ko("2");
        for (JsonElement v : valores.getAsJsonArray())
            if (!v.isJsonObject()) return ko("2");
        boolean delPartido = false;
        for (JsonElement id : partido.getAsJsonArray("arbitros"))
            delPartido |= id.getAsString().equals(idArbitro.getAsString());
        if (!delPartido) return ko("2");
        ratings.put(ratingKey(partido, idArbitro.getAsString()), valores.getAsJsonArray().deepCopy());
        return ok();
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject session(Map<String, String> form) {
        String token = form.get("token");
        return token == null ? null : sessions.get(token);
    }

    /** The informant's matches of one list ("partidos" or "partidos_playa"), as kept in the data. */
    private List<JsonObject> matchesOf(JsonObject informador, String list) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement id : informador.getAsJsonArray(list))
            for (JsonElement m : data.getAsJsonArray(list))
                if (m.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) result.add(m.getAsJsonObject());
        return result;
    }

    /** One of the informant's matches (indoor or beach) by its id as sent; null when not his or not a number. */
    private JsonObject ownMatch(JsonObject informador, String idPartido) {
        long id;
        try {
            id = Long.parseLong(idPartido == null ? "" : idPartido.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        for (String list : new String[] {"partidos", "partidos_playa"})
            for (JsonObject m : matchesOf(informador, list))
                if (m.get("id").getAsLong() == id) return m;
        return null;
    }

    /** Where the ratings of one referee of one match are kept. */
    private static String ratingKey(JsonObject partido, String idArbitro) {
        return partido.get("id").getAsString() + "/" + idArbitro;
    }

    private JsonObject arbitro(String idArbitro) {
        for (JsonElement a : data.getAsJsonArray("arbitros"))
            if (a.getAsJsonObject().get("idArbitro").getAsString().equals(idArbitro)) return a.getAsJsonObject();
        throw new IllegalStateException("data.json: unknown referee " + idArbitro);
    }

    /** The Match fields only: the data's own links (arbitros, id_campo) are left out. */
    private static JsonArray matchesOut(List<JsonObject> matches) {
        JsonArray out = new JsonArray();
        for (JsonObject m : matches) {
            JsonObject copy = m.deepCopy();
            copy.remove("arbitros");
            copy.remove("id_campo");
            out.add(copy);
        }
        return out;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        return answer;
    }

    private static JsonObject ko(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "KO");
        answer.addProperty("error", error);
        return answer;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}

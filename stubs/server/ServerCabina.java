/*
 * Stand-in for the plug-in's server (https://plugin-server.example/api/app/v1/...), which cannot be
 * had here. It pairs the codes it was started with (each once) to a new token, gives a token's
 * account the link to a cabin page that it serves itself, showing the last reading it received,
 * keeps readings and ends tokens on logout. A missing, unknown or ended token gets 401, a code it
 * does not hold 422.
 *
 * Start, from the project's folder: java stubs/server/ServerCabina.java CODICE=Nome [CODICE=Nome ...]
 * It serves HTTPS on port 443 (the system property "porta" changes it) with the self-signed
 * certificate in stubs/server.p12; stubs/hosts gives plugin-server.example to this machine.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServerCabina {
    private static final String API = "/api/app/v1/";
    private static final char[] PASSWORD = "cabina".toCharArray();
    private static final Pattern CODICE = Pattern.compile("\"code\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static final class Account {
        final String nome;
        final String pagina;
        String lettura;

        Account(String nome, String pagina) {
            this.nome = nome;
            this.pagina = pagina;
        }
    }

    private final HttpsServer http;
    private final SecureRandom caso = new SecureRandom();
    private final Map<String, String> codici;                    // codice -> nome dell'utente
    private final Map<String, Account> chiavi = new HashMap<>(); // token -> account
    private final Map<String, Account> pagine = new HashMap<>(); // pagina della cabina -> account

    public ServerCabina(Map<String, String> codici, int porta, String certificato) throws Exception {
        this.codici = new HashMap<>(codici);
        http = https(porta, certificato);
        http.createContext("/", this::rispondi);
        http.start();
    }

    /** An HTTPS server on this machine's port, with the certificate's key; not started. */
    public static HttpsServer https(int porta, String certificato) throws Exception {
        KeyStore chiave = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(certificato)) {
            chiave.load(in, PASSWORD);
        }
        // The JDK's own key manager: inside a test JVM another provider may come first.
        KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        km.init(chiave, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), null, null);
        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        return http;
    }

    public void chiudi() {
        http.stop(0);
    }

    private synchronized void rispondi(HttpExchange r) throws IOException {
        try (r) {
            String percorso = r.getRequestURI().getPath();
            if (percorso.startsWith("/cabina/") && r.getRequestMethod().equals("GET")) {
                Account a = pagine.get(percorso.substring("/cabina/".length()));
                if (a == null) invia(r, 404, "text/plain", "pagina sconosciuta");
                else invia(r, 200, "text/html; charset=utf-8", pagina(a));
                return;
            }
            if (!percorso.startsWith(API) || !r.getRequestMethod().equals("POST")) {
                invia(r, 404, "application/json", "{\"error\":\"not found\"}");
                return;
            }
            String corpo = new String(r.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String azione = percorso.substring(API.length());
            if (azione.equals("pair")) {
                abbina(r, corpo);
                return;
            }
            String intestazione = r.getRequestHeaders().getFirst("Authorization");
            String token = intestazione != null && intestazione.startsWith("Bearer ") ? intestazione.substring(7) : null;
            Account a = token == null ? null : chiavi.get(token);
            if (a == null) {
                invia(r, 401, "application/json", "{\"error\":\"unauthorized\"}");
                return;
            }
            switch (azione) {
                case "cabina/link" -> invia(r, 200, "application/json",
                    "{\"url\":\"https://" + r.getRequestHeaders().getFirst("Host") + "/cabina/" + a.pagina + "\"}");
                case "cabina/drone" -> {
                    a.lettura = corpo;
                    invia(r, 200, "application/json", "{}");
                }
                case "logout" -> {
                    chiavi.remove(token);
                    invia(r, 200, "application/json", "{}");
                }
                default -> invia(r, 404, "application/json", "{\"error\":\"not found\"}");
            }
        }
    }

    private void abbina(HttpExchange r, String corpo) throws IOException {
        Matcher m = CODICE.matcher(corpo);
        String nome = m.find() ? codici.remove(m.group(1).trim()) : null;
        if (nome == null) {
            invia(r, 422, "application/json", "{\"error\":\"invalid code\"}");
            return;
        }
        Account a = new Account(nome, casuale());
        String token = casuale();
        chiavi.put(token, a);
        pagine.put(a.pagina, a);
        invia(r, 200, "application/json",
            "{\"token\":\"" + token + "\",\"user\":{\"name\":\"" + nome.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}");
    }

    private static String pagina(Account a) {
        String lettura = a.lettura == null ? "nessuna lettura ricevuta" : a.lettura;
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>Cabina</title></head><body>"
            + "<h1>Cabina di " + html(a.nome) + "</h1><h2>Ultima lettura</h2><pre id=\"lettura\">"
            + html(lettura) + "</pre></body></html>";
    }

    private static String html(String testo) {
        return testo.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String casuale() {
        byte[] b = new byte[16];
        caso.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static void invia(HttpExchange r, int stato, String tipo, String testo) throws IOException {
        byte[] b = testo.getBytes(StandardCharsets.UTF_8);
        r.getResponseHeaders().set("Content-Type", tipo);
        r.sendResponseHeaders(stato, b.length);
        try (OutputStream out = r.getResponseBody()) {
            out.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> codici = new LinkedHashMap<>();
        for (String a : args) {
            int uguale = a.indexOf('=');
            if (uguale < 1) throw new IllegalArgumentException("CODICE=Nome, non " + a);
            codici.put(a.substring(0, uguale), a.substring(uguale + 1));
        }
        int porta = Integer.getInteger("porta", 443);
        new ServerCabina(codici, porta, "stubs/server.p12");
        System.out.println("server della cabina sulla porta " + porta + ", codici: " + codici.keySet());
    }
}

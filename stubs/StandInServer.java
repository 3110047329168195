// Stand-in for the app's PHP/JSON server, which can't be had here. It answers the requests that the app
// sends (POST, form-encoded; one JSON object a reply) from the rows of a plain text file (stubs/data.txt),
// keeps new accounts and reservations in memory, and serves the pictures of stubs/photos at GET /photos/NAME.
// Run: java stubs/StandInServer.java [port] [data file]    (port 80 by default; it listens on 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    // Rows by table: user (id_user, pseudo, password, email, picture, prop), lock (id_serrure, owner),
    // resa (id_resa, client, lock, date_debut, date_fin), entry (id_entree, who, lock, date), intrusion (lock, date, picture)
    static final Map<String, List<String[]>> tables = new HashMap<>();
    static Path photos;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data.txt");
        photos = data.toAbsolutePath().resolveSibling("photos");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split(",");
                table(fields[0]).add(Arrays.copyOfRange(fields, 1, fields.length));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port);
    }

    static List<String[]> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static String[] find(String table, int column, String value) {
        for (String[] row : table(table)) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    static String owner(String lock) {
        String[] row = find("lock", 0, lock);
        return row == null ? "" : row[1];
    }

    static String pseudo(String idUser) {
        return find("user", 0, idUser)[1];
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Photo URLs carry no port: the app splits intrusion rows on ':'
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        if (path.startsWith("/photos/")) {
            Path file = photos.resolve(path.substring(8));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String reply = reply(path, form, host);
        if (reply == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String reply(String path, Map<String, String> form, String host) {
        boolean byPseudo = path.equals("/index_appli.php") || path.equals("/retour_val_pseudo.php");
        String[] user = byPseudo ? find("user", 1, form.getOrDefault("Pseudo", "")) : find("user", 0, form.getOrDefault("Id_User", ""));
        String today = LocalDate.now().toString();
        List<String> rows = new ArrayList<>();
        switch (path) {
            case "/index_appli.php":
                if (user == null || !user[2].equals(form.get("Password"))) {
                    return refuse("Pseudo ou mot de passe incorrect");
                }
                return json("success", 1, "message", "Bienvenue " + user[1], "id_user", user[0], "pseudo", user[1], "prop", user[5]);
            case "/retour_val_pseudo.php":
                return user == null ? refuse("Utilisateur inconnu") : json("id_user", user[0], "pseudo", user[1], "prop", user[5]);
            case "/register.php":
                String name = form.getOrDefault("Pseudo", "");
                String email = form.getOrDefault("Email", "");
                String password = form.getOrDefault("Password", "");
                if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    return refuse("Tous les champs sont obligatoires");
                }
                if (find("user", 1, name) != null) {
                    return refuse("Ce pseudo est déjà pris");
                }
                table("user").add(new String[]{nextId("user"), name, password, email, "client.png", "2"});
                return json("success", 1, "message", "Compte créé");
        }
        if (user == null) {
            return refuse("Utilisateur inconnu");
        }
        switch (path) {
            case "/load_profile.php":
                List<String> locks = new ArrayList<>();
                for (String[] lock : table("lock")) {
                    if (lock[1].equals(user[0])) {
                        locks.add(lock[0]);
                    }
                }
                return json("image_path", host + "/photos/" + user[4], "pseudo", user[1], "email", user[3],
                        "id_serrure", locks.isEmpty() ? "" : locks.get(0), "nb_serrure", String.valueOf(locks.size()));
            case "/afficheresaencours.php":
            case "/afficheresa.php":
            case "/afficheresaencoursprop.php":
                // An owner's: those on their locks, with the client's pseudo; a client's, and an owner's own bookings
                // (afficheresaencoursprop), those they hold on others' locks, with the lock owner's pseudo
                boolean onMyLocks = user[5].equals("1") && !path.equals("/afficheresaencoursprop.php");
                for (String[] resa : table("resa")) {
                    String lockOwner = owner(resa[2]);
                    boolean mine = onMyLocks ? lockOwner.equals(user[0]) : resa[1].equals(user[0]) && !lockOwner.equals(user[0]);
                    if (mine && (path.equals("/afficheresa.php") || resa[4].compareTo(today) >= 0)) {
                        rows.add(json("id_resa", resa[0], "id_user", resa[1], "pseudo", pseudo(onMyLocks ? resa[1] : lockOwner),
                                "id_serrure", resa[2], "date_debut", resa[3], "date_fin", resa[4]));
                    }
                }
                return rows(rows, "prop", user[5]);
            case "/historiqueentree.php":
                for (String[] entry : table("entry")) {
                    if (owner(entry[2]).equals(user[0])) {
                        rows.add(json("id_entree", entry[0], "pseudo", pseudo(entry[1]), "id_serrure", entry[2], "date", entry[3]));
                    }
                }
                return rows(rows);
            case "/intrusion.php":
                for (String[] intrusion : table("intrusion")) {
                    if (owner(intrusion[0]).equals(user[0])) {
                        rows.add(json("id_serrure", intrusion[0], "date", intrusion[1], "photo", host + "/photos/" + intrusion[2]));
                    }
                }
                return rows(rows);
            case "/ajout_resa.php":
                String[] client = find("user", 1, form.getOrDefault("Pseudo", ""));
                String lock = form.getOrDefault("Id_Serrure", "");
                if (client == null) {
                    return refuse("Client inconnu");
                }
                if (!owner(lock).equals(user[0])) {
                    return refuse("Cette serrure n'est pas à vous");
                }
                table("resa").add(new String[]{nextId("resa"), client[0], lock, today, form.getOrDefault("Date_Fin", "")});
                return json("success", 1, "message", "Réservation ajoutée");
        }
        return null;
    }

    static String nextId(String table) {
        int max = 0;
        for (String[] row : table(table)) {
            max = Math.max(max, Integer.parseInt(row[0]));
        }
        return String.valueOf(max + 1);
    }

    static String refuse(String message) {
        return json("success", 0, "message", message);
    }

    // A JSON object of the rows' texts under the keys "1" ... "N", with "nb_resa": N and the other pairs given
    static String rows(List<String> rows, Object... pairs) {
        List<Object> all = new ArrayList<>(Arrays.asList("success", 1, "nb_resa", rows.size()));
        all.addAll(Arrays.asList(pairs));
        for (int i = 0; i < rows.size(); i++) {
            all.add(String.valueOf(i + 1));
            all.add(rows.get(i));
        }
        return json(all.toArray());
    }

    // A JSON object of key, value pairs: a number stays a number, anything else is a string
    static String json(Object... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':');
            json.append(pairs[i + 1] instanceof Integer ? pairs[i + 1].toString() : quote(pairs[i + 1]));
        }
        return json.append('}').toString();
    }

    static String quote(Object value) {
        return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

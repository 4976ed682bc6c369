/*
 * Stand-in for the forum server that the app talks to (index.php?module=...), which cannot be had
 * here. It listens on 127.0.0.1 port 80 for the three host names the app names (a hosts file points
 * them at this machine), starts from the seed in stubs/forum/seed.json and answers each module the
 * app calls from its own store, in the JSON shapes the app reads. The store lives in memory only.
 */
package forum;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers one connection at a time. handle reads the request line, the headers and a
 * Content-Length body. It serves PNG files under /static/ from stubs/forum, and otherwise merges
 * the query and body parameters, with the body winning, into answer. answer works on the shared
 * store under the instance lock and returns a version, message.messageval and variables object. A
 * login hands out an auth and saltkey pair, and newthread and sendreply must send both back.
 */
public class ForumServer {
    static final Path DIR = Paths.get("stubs", "forum");
    static final String STATIC = "http://bbs.forum.example/static/";
    static final String NEWEST = "newest";
    static final int THREADS_PER_PAGE = 5;
    static final int POSTS_PER_PAGE = 5;

    static class User { String phone, password, username, avatar; }
    static class Post { String username, message; long time; }
    static class Topic {
        int tid; String fid, subject, author; long time; boolean pic;
        List<Post> posts = new ArrayList<>();
    }
    static class Session { String saltkey, username; }

    private static ForumServer instance;
    private static ServerSocket listening;
    private final Map<String, String> boards = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Topic> threads = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        new ForumServer().serve(new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1")));
    }

    /**
     * Starts the stand-in on a background thread, unless one already listens on port 80. After a
     * stop it starts again with the store it had.
     */
    public static synchronized void start() throws IOException {
        if (listening != null) return;
        try {
            listening = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            return;
        }
        if (instance == null) instance = new ForumServer();
        final ServerSocket socket = listening;
        Thread thread = new Thread(() -> instance.serve(socket), "forum-stub");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops listening, as a server that has gone away. */
    public static synchronized void stop() throws IOException {
        if (listening != null) listening.close();
        listening = null;
    }

    ForumServer() throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(DIR.resolve("seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, JsonObject.class);
        }
        for (Map.Entry<String, JsonElement> board : seed.getAsJsonObject("boards").entrySet()) {
            boards.put(board.getKey(), board.getValue().getAsString());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            User user = new Gson().fromJson(u, User.class);
            user.avatar = STATIC + user.avatar;
            users.add(user);
        }
        for (JsonElement t : seed.getAsJsonArray("threads")) {
            JsonObject o = t.getAsJsonObject();
            Topic thread = new Topic();
            thread.tid = threads.size() + 1;
            thread.fid = o.get("fid").getAsString();
            thread.subject = o.get("subject").getAsString();
            thread.time = parse(o.get("time").getAsString());
            thread.pic = o.has("pic") && o.get("pic").getAsBoolean();
            for (JsonElement p : o.getAsJsonArray("posts")) {
                Post post = new Post();
                post.username = p.getAsJsonObject().get("username").getAsString();
                post.message = p.getAsJsonObject().get("message").getAsString();
                post.time = thread.time + 600 * thread.posts.size();
                thread.posts.add(post);
            }
            thread.author = thread.posts.get(0).username;
            threads.add(thread);
        }
    }

    void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                if (!server.isClosed()) System.err.println("forum stub: " + e);
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) return;
        int length = 0;
        for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String target = requestLine.split(" ")[1];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.startsWith("/static/")) {
            Path file = DIR.resolve(Paths.get(path).getFileName().toString());
            if (path.endsWith(".png") && Files.exists(file)) {
                respond(out, "200 OK", "image/png", Files.readAllBytes(file));
            } else {
                respond(out, "404 Not Found", "text/plain", new byte[0]);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (q >= 0) parseQuery(target.substring(q + 1), params);
        parseQuery(new String(body, StandardCharsets.UTF_8), params);
        String json;
        synchronized (this) {
            json = new Gson().toJson(answer(params));
        }
        respond(out, "200 OK", "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** As PHP reads a query: leading spaces of a name dropped, a repeated name keeps its last value. */
    static void parseQuery(String query, Map<String, String> params) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // PHP also turns dots and spaces inside a name into underscores and reads a name
            // ending in [] as an array entry, while this stub keeps such names as they stand, so a
            // name like a.b or x[] reaches answer unchanged.
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)).replaceFirst("^ +", "");
            params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    JsonObject answer(Map<String, String> p) {
        JsonObject variables = new JsonObject();
        String messageval;
        String module = p.getOrDefault("module", "");
        switch (module) {
            case "verify": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.getOrDefault("phone", ""), code);
                variables.addProperty("code", code);
                messageval = "verify_succeed";
                break;
            }
            case "register": {
                String phone = p.getOrDefault("phone", "");
                String code = codes.get(phone);
                if (code != null && code.equals(p.get("verifycode")) && findUser(phone) == null
                        && p.get("password") != null) {
                    User user = new User();
                    user.phone = phone;
                    user.password = p.get("password");
                    user.username = phone;
                    user.avatar = STATIC + "avatar.png";
                    users.add(user);
                    codes.remove(phone);
                    messageval = "register_succeed";
                } else {
                    messageval = "register_failed";
                }
                break;
            }
            case "login": {
                User user = findUser(p.getOrDefault("phone", ""));
                String username = "", avatar = "", auth = "", saltkey = "";
                if (user != null && user.password.equalsIgnoreCase(p.getOrDefault("password", ""))) {
                    Session session = new Session();
                    session.username = username = user.username;
                    session.saltkey = saltkey = hex(4);
                    avatar = user.avatar;
                    auth = hex(16);
                    sessions.put(auth, session);
                    messageval = "login_succeed";
                } else {
                    messageval = "login_invalid";
                }
                variables.addProperty("member_username", username);
                variables.addProperty("member_avatar", avatar);
                variables.addProperty("auth", auth);
                variables.addProperty("saltkey", saltkey);
                break;
            }
            case "forumdisplay": {
                String type = p.getOrDefault("type", "");
                List<Topic> list = new ArrayList<>();
                for (Topic t : threads) {
                    if (t.fid.equals(type) || NEWEST.equals(type)) list.add(t);
                }
                list.sort(Comparator.comparingLong((Topic t) -> t.time).thenComparingInt(t -> t.tid).reversed());
                variables.add("forum_threadlist", threadList(page(list, p, THREADS_PER_PAGE)));
                messageval = "forumdisplay_succeed";
                break;
            }
            case "viewthread": {
                Topic thread = findThread(p.get("tid"));
                JsonArray posts = new JsonArray();
                if (thread != null) {
                    for (Post post : page(thread.posts, p, POSTS_PER_PAGE)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("tid", String.valueOf(thread.tid));
                        o.addProperty("username", post.username);
                        o.addProperty("message", post.message);
                        o.addProperty("dateline", format(post.time));
                        o.addProperty("dbdateline", String.valueOf(post.time));
                        posts.add(o);
                    }
                }
                variables.add("posts", posts);
                messageval = thread != null ? "viewthread_succeed" : "thread_nonexistence";
                break;
            }
            case "search": {
                String keyword = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                List<Topic> list = new ArrayList<>();
                for (Topic t : threads) {
                    if (!keyword.isEmpty() && t.subject.toLowerCase(Locale.ROOT).contains(keyword)) list.add(t);
                }
                variables.add("forum_threadlist", threadList(list));
                messageval = "search_succeed";
                break;
            }
            case "newthread": {
                Session session = findSession(p);
                String subject = p.getOrDefault("subject", ""), message = p.getOrDefault("message", "");
                if (session != null && boards.containsKey(p.get("fid")) && !subject.isEmpty() && !message.isEmpty()) {
                    Topic thread = new Topic();
                    thread.tid = threads.size() + 1;
                    thread.fid = p.get("fid");
                    thread.subject = subject;
                    thread.author = session.username;
                    thread.time = System.currentTimeMillis() / 1000;
                    thread.posts.add(post(session.username, message));
                    threads.add(thread);
                    messageval = "post_newthread_succeed";
                } else {
                    messageval = session == null ? "to_login" : "post_newthread_failed";
                }
                break;
            }
            case "sendreply": {
                Session session = findSession(p);
                Topic thread = findThread(p.get("tid"));
                String message = p.getOrDefault("message", "");
                if (session != null && thread != null && !message.isEmpty()) {
                    thread.posts.add(post(session.username, message));
                    messageval = "post_reply_succeed";
                } else {
                    messageval = session == null ? "to_login" : "post_reply_failed";
                }
                break;
            }
            default:
                messageval = "undefined_action";
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageval", messageval);
        JsonObject result = new JsonObject();
        result.addProperty("version", "1");
        result.add("message", message);
        result.add("variables", variables);
        return result;
    }

    private JsonArray threadList(List<Topic> list) {
        JsonArray array = new JsonArray();
        for (Topic t : list) {
            JsonObject o = new JsonObject();
            o.addProperty("tid", String.valueOf(t.tid));
            o.addProperty("subject", t.subject);
            o.addProperty("author", t.author);
            o.addProperty("dateline", format(t.time));
            o.addProperty("dbdateline", String.valueOf(t.time));
            o.addProperty("catename", boards.get(t.fid));
            o.addProperty("img_large", t.pic ? STATIC + "pic.png" : "");
            array.add(o);
        }
        return array;
    }

    /** Page n, counted from 1, of the list; empty past its end. */
    private static <T> List<T> page(List<T> list, Map<String, String> p, int size) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private User findUser(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) return user;
        }
        return null;
    }

    private Topic findThread(String tid) {
        for (Topic thread : threads) {
            if (String.valueOf(thread.tid).equals(tid)) return thread;
        }
        return null;
    }

    private Session findSession(Map<String, String> p) {
        Session session = sessions.get(p.getOrDefault("auth", ""));
        return session != null && session.saltkey.equals(p.get("saltkey")) ? session : null;
    }

    private static Post post(String username, String message) {
        Post post = new Post();
        post.username = username;
        post.message = message;
        post.time = System.currentTimeMillis() / 1000;
        return post;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static long parse(String time) {
        try {
            return dateFormat().parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("seed time " + time, e);
        }
    }

    private static String format(long seconds) {
        return dateFormat().format(new Date(seconds * 1000));
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}

/*
 * Part of the stand-in backend (see StubServer): the game socket server the app's SocketClient talks to (the
 * machines' room server can't be had). TCP on 127.0.0.1, one JSON object per line: commands {"CMD", "DATA"} in,
 * answers and pushes {"errcode", "errmsg", "data": {"type", ...}} out. Each room (a machine, a PK hall...) listens
 * on its own port, handed out in the API's SocketIpEntity. A client joins its port's room with AUTH{token}; the
 * commands are looked up by name: each area adds its own with on(name, command), and where two areas handle the
 * same name (statusGame in a machine room and in a PK room) each handler is called and acts on its own rooms.
 */
package wawaji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSocket {

    /** One command of a client of a room; data is the command's DATA (an empty object when absent). */
    public interface Command {
        void handle(Client client, JsonObject data);
    }

    /** One connection: its room, and its user once AUTH is accepted. */
    public class Client {
        public final String room;
        public User user;
        private final Socket socket;
        private final PrintWriter out;

        Client(String room, Socket socket) throws IOException {
            this.room = room;
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        /** An errcode 0 line with this data (its "type" says what it is). */
        public void send(JsonObject data) {
            JsonObject line = new JsonObject();
            line.addProperty("errcode", 0);
            line.addProperty("errmsg", "");
            line.add("data", data);
            out.println(line);
        }

        /** An error line: the app quits on -1/800001, re-sends AUTH on 800004, ... */
        public void error(long code, String message) {
            JsonObject line = new JsonObject();
            line.addProperty("errcode", code);
            line.addProperty("errmsg", message);
            out.println(line);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private final Store store;
    private final Map<String, List<Command>> commands = new HashMap<>();
    private final Map<String, Integer> ports = new HashMap<>();
    private final List<Client> clients = new ArrayList<>();

    GameSocket(Store store) {
        this.store = store;
        on("ping", (client, data) -> client.send(type("pong")));
        on("statusRoom", (client, data) -> client.send(roomStatus(client.room)));
        // the sender shows its own message already
        on("sendMsg", (client, data) -> {
            JsonObject message = type("newMsg");
            message.addProperty("uIdSend", client.user.uId);
            message.addProperty("sendName", client.user.nickName);
            message.addProperty("content", data.has("content") ? data.get("content").getAsString() : "");
            push(client.room, message, client);
        });
    }

    public void on(String command, Command handler) {
        commands.computeIfAbsent(command, name -> new ArrayList<>()).add(handler);
    }

    /** The port of the room, listening from the first call on. */
    public synchronized int port(String room) {
        Integer port = ports.get(room);
        if (port == null) {
            try {
                ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                port = server.getLocalPort();
                ports.put(room, port);
                daemon("socket " + room, () -> accept(room, server));
                StubServer.log("socket room " + room + " on port " + port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return port;
    }

    /** The SocketIpEntity of the room. */
    public JsonObject address(String room) {
        JsonObject socket = new JsonObject();
        socket.addProperty("host", "127.0.0.1");
        socket.addProperty("port", port(room));
        return socket;
    }

    /** The signed-in clients of the room. Call under synchronized (store). */
    public List<Client> clients(String room) {
        List<Client> list = new ArrayList<>();
        for (Client client : clients) {
            if (client.room.equals(room) && client.user != null) {
                list.add(client);
            }
        }
        return list;
    }

    /** Sends the data to each signed-in client of the room but the one left out (may be null). */
    public void push(String room, JsonObject data, Client except) {
        for (Client client : clients(room)) {
            if (client != except) {
                client.send(data);
            }
        }
    }

    /** Closes the user's connections without a word, as a dropped network does. */
    public void drop(int uId) {
        synchronized (store) {
            for (Client client : new ArrayList<>(clients)) {
                if (client.user != null && client.user.uId == uId) {
                    client.close();
                }
            }
        }
    }

    public static JsonObject type(String type) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        return data;
    }

    private void accept(String room, ServerSocket server) {
        while (true) {
            try {
                Socket socket = server.accept();
                Client client = new Client(room, socket);
                synchronized (store) {
                    clients.add(client);
                }
                daemon("socket client " + room, () -> read(client));
            } catch (IOException e) {
                StubServer.log("socket room " + room + ": " + e);
                return;
            }
        }
    }

    private void read(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(),
                StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // the app's liveness probe is a TCP urgent byte 0, which arrives inline as a NUL
                line = line.replace("\u0000", "").trim();
                if (!line.isEmpty()) {
                    synchronized (store) {
                        handle(client, line);
                    }
                }
            }
        } catch (IOException e) {
            // a dropped connection ends like a closed one
        }
        synchronized (store) {
            clients.remove(client);
            client.close();
            if (client.user != null) {
                JsonObject left = type("leaveUser");
                left.addProperty("uid", client.user.uId);
                left.addProperty("content", client.user.nickName + " 离开了房间");
                push(client.room, left, null);
            }
        }
    }

    private void handle(Client client, String line) {
        JsonObject command;
        try {
            command = new JsonParser().parse(line).getAsJsonObject();
        } catch (RuntimeException e) {
            client.error(Reply.BAD_PARAM, "参数错误");
            return;
        }
        String name = command.has("CMD") ? command.get("CMD").getAsString() : "";
        JsonObject data = command.has("DATA") && command.get("DATA").isJsonObject()
                ? command.getAsJsonObject("DATA") : new JsonObject();
        if (!"ping".equals(name)) {
            StubServer.log("socket " + client.room + " <- " + line);
        }
        if ("AUTH".equals(name)) {
            auth(client, data);
        } else if (client.user == null && !"ping".equals(name)) {
            client.error(800004, "请先登录");
        } else if (commands.containsKey(name)) {
            try {
                for (Command handler : commands.get(name)) {
                    handler.handle(client, data);
                }
            } catch (Reply reply) {
                client.error(reply.code, reply.getMessage());
            }
        } else {
            client.error(Reply.BAD_PARAM, "未知指令 " + name);
        }
    }

    /**
     * Joins the room as the token's user. The user's earlier connection to the same room is told -1 and
     * closed: one seat per user and room. The room hears newUser.
     */
    private void auth(Client client, JsonObject data) {
        User user = data.has("token") ? store.byToken.get(data.get("token").getAsString()) : null;
        if (user == null) {
            client.error(800002, "登录失效,请重新登录");
            return;
        }
        for (Client other : clients(client.room)) {
            if (other != client && other.user.uId == user.uId) {
                other.error(Reply.BAD_PARAM, "已在其他设备进入房间");
                // out of the room now, not once its reader thread has seen the close
                clients.remove(other);
                other.close();
            }
        }
        client.user = user;
        JsonObject entered = type("newUser");
        entered.add("userInfo", player(user));
        entered.addProperty("content", user.nickName + " 进入了房间");
        push(client.room, entered, null);
    }

    /** The app's SocketGameUserEntity. */
    public static JsonObject player(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("uId", user.uId);
        info.addProperty("nickName", user.nickName);
        info.addProperty("avatar", user.avatar);
        return info;
    }

    /** statusRoom: the number of users in the room and the first three. */
    public JsonObject roomStatus(String room) {
        JsonObject status = type("statusRoom");
        JsonArray list = new JsonArray();
        List<Client> inRoom = clients(room);
        for (Client client : inRoom.subList(0, Math.min(3, inRoom.size()))) {
            list.add(player(client.user));
        }
        status.addProperty("num", inRoom.size());
        status.add("list", list);
        return status;
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }
}

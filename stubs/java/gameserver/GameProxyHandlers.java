// Stand-in for the game server's game proxy: relays a game's WebSocket traffic between the app's long connection and the game's own server.
package gameserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import common.Header;
import ikxd.gameproxy.GameDataNotify;
import ikxd.gameproxy.GameDataReq;
import ikxd.gameproxy.GameProxy;
import ikxd.gameproxy.Uri;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

final class GameProxyHandlers {
    static final String SERVICE = "ikxd_gameproxy_d";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** Open game connections: "uid/room/cid" to the socket on the game's server. */
    private static final Map<String, WebSocket> CONNECTIONS = new ConcurrentHashMap<>();

    private GameProxyHandlers() {
    }

    static void register(GameServer s) {
        s.on(GameProxy.class, Uri.kUriGameDataReq, c -> {
            GameProxy p = (GameProxy) c.request;
            GameDataReq req = p.game_data_req;
            String room = p.header == null || p.header.roomid == null ? "" : p.header.roomid;
            String head = req.header.utf8().trim();
            String[] parts = head.substring(1, head.length() - 1).split(",", 3);
            int command = Integer.parseInt(parts[0].trim());
            int cid = Integer.parseInt(parts[1].trim());
            String key = c.uid + "/" + room + "/" + cid;
            if (command == 1) {
                open(s, c.uid, room, cid, key, parts[2].trim().replace("\"", ""));
            } else {
                WebSocket ws = command == 3 ? CONNECTIONS.remove(key) : CONNECTIONS.get(key);
                if (ws == null) {
                    throw new IllegalStateException("no game connection " + key);
                }
                if (command == 3) {
                    ws.close(1000, "");
                } else if ("1".equals(parts.length > 2 ? parts[2].trim() : "")) {
                    ws.send(req.body.utf8());
                } else {
                    ws.send(req.body);
                }
            }
            return new GameProxy.Builder().header(c.header(0)).uri(Uri.kUriGameDataRes).build();
        });
    }

    private static void open(GameServer s, long uid, String room, int cid, String key, String url) {
        CONNECTIONS.put(key, CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                relay(s, uid, room, "[1," + cid + "]", ByteString.EMPTY);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                relay(s, uid, room, "[2," + cid + ",1]", ByteString.encodeUtf8(text));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                relay(s, uid, room, "[2," + cid + ",2]", bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, "");
                if (CONNECTIONS.remove(key, webSocket)) {
                    relay(s, uid, room, "[3," + cid + "]", ByteString.EMPTY);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // open runs inside the server's handle: a refusal that comes at once waits until the socket is put
                synchronized (s) {
                    if (CONNECTIONS.remove(key, webSocket)) {
                        relay(s, uid, room, "[4," + cid + "]", ByteString.EMPTY);
                    }
                }
            }
        }));
    }

    private static void relay(GameServer s, long uid, String room, String header, ByteString body) {
        s.push(uid, SERVICE, new GameProxy.Builder()
                .header(new Header.Builder().sname(SERVICE).code(0L).uid(uid).roomid(room).build())
                .uri(Uri.kUriGameDataNotify)
                .game_data_notify(new GameDataNotify.Builder().header(ByteString.encodeUtf8(header)).body(body).build())
                .build());
    }
}

/*
 * Listens only on the loopback address, at the catalogue's port, and records each file it serves
 * in served. Every API answer wraps its data with code "200" and msg "success". A request without
 * ENCODE_DATA gets 400, an unknown path gets 404, and any failure, such as bad cipher text or a
 * missing pageNum, gets 500.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cipher.CipherHelper;

/**
 * Stand-in for the content server, on this machine only. It serves its catalogue (stubs/content,
 * made by scripts/make_assets.py): the groups, the pictures of a group page by page (group -1 =
 * all), and the level zips, covers and HD line files. A request's ENCODE_DATA is decrypted the way
 * the SDK stand-in CipherHelper encrypts it; an answer is AES-encrypted JSON in Base64, and a file
 * is XOR-coded with the image key, as the app expects.
 */
public class ContentServer {

    public static final File CONTENT = new File("stubs/content");
    public final JsonObject catalogue;
    /**
     * The files served, by path under files/.
     */
    public final List<String> served = new CopyOnWriteArrayList<>();
    public HttpServer http;

    public ContentServer() throws IOException {
        catalogue = new Gson().fromJson(new String(Files.readAllBytes(new File(CONTENT, "catalogue.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    public ContentServer start() throws IOException {
        int port = catalogue.get("port").getAsInt();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public void api(HttpExchange exchange) throws IOException {
        try {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject params = null;
            for (String pair : form.split("&")) {
                if (pair.startsWith("ENCODE_DATA=")) {
                    String data = URLDecoder.decode(pair.substring("ENCODE_DATA=".length()), "UTF-8");
                    byte[] plain = CipherHelper.cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data));
                    params = new Gson().fromJson(new String(plain, StandardCharsets.UTF_8), JsonObject.class);
                }
            }
            if (params == null) {
                send(exchange, 400, new byte[0]);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            JsonObject data = new JsonObject();
            if (path.endsWith("/mainGroup")) {
                data.add("colorBookMainGroupDTOList", catalogue.getAsJsonArray("groups"));
            } else if (path.endsWith("/mainGroupMaterial")) {
                data.add("materialInfoDTOList", page(params.get("groupId").getAsInt(), params));
            } else if (path.endsWith("/recommendList")) {
                data.add("materialInfoDTOList", page(-1, params));
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "200");
            answer.addProperty("msg", "success");
            answer.add("data", data);
            send(exchange, 200, encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    /**
     * The pictures of a group (-1 = all), page pageNum (from 1) of pageSize.
     */
    public JsonArray page(int groupId, JsonObject params) {
        int pageNum = params.get("pageNum").getAsInt();
        int pageSize = params.get("pageSize").getAsInt();
        JsonArray all = new JsonArray();
        for (JsonElement material : catalogue.getAsJsonArray("materials")) {
            if (groupId == -1 || material.getAsJsonObject().get("groupId").getAsInt() == groupId) {
                all.add(material);
            }
        }
        JsonArray page = new JsonArray();
        // With pageNum 2 and pageSize 10, indexes 10 to 19 are taken, cut short at the end of the
        // list; a pageNum of 0 or less starts below zero, so the i >= 0 test gives an empty page.
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < all.size() && i < pageNum * pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    public void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(CONTENT, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        served.add(name);
        byte[] bytes = Files.readAllBytes(file.toPath());
        byte[] key = catalogue.get("imageKey").getAsString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        send(exchange, 200, bytes);
    }

    public String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(catalogue.get("jsonKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

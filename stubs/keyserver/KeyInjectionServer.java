// Stand-in for the key-injection (OTA) server, which cannot be had here: a JDK HttpServer on
// loopback that answers POST /v4/pax (form fields serial_number and tlk) with the four DUKPT
// initial keys of that terminal, derived from a base derivation key, each encrypted under the
// transport key it was sent, with their key check values.
package keyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KeyInjectionServer {

    /** The DUKPT groups in the order of the reply: PIN, data, track, MAC. */
    public static final String[] GROUPS = {"Pin", "Data", "Track", "Mac"};
    private static final String[] KEY_NAMES = {"Ipek", "Idek", "Itek", "Imek"};

    private final byte[] baseDerivationKey;
    private HttpServer server;

    /**
     * @param baseDerivationKey the 16-byte base derivation key the initial keys come from
     */
    public KeyInjectionServer(byte[] baseDerivationKey) {
        this.baseDerivationKey = baseDerivationKey.clone();
    }

    /** Starts on a free loopback port; returns the base URL, ending in '/'. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v4/pax", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The initial KSN (10 bytes, hex) this server gives a terminal's group. */
    public static String initialKsn(String serialNumber, int group) {
        try {
            byte[] id = MessageDigest.getInstance("SHA-256").digest(serialNumber.getBytes(StandardCharsets.UTF_8));
            byte[] ksn = Arrays.copyOf(id, 10);
            ksn[0] = (byte) (0xF0 | group);
            ksn[7] &= (byte) 0xE0; // the transaction counter starts at zero
            ksn[8] = 0;
            ksn[9] = 0;
            return hex(ksn);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The initial key (ANSI X9.24 IPEK) of a KSN under this server's base derivation key. */
    public byte[] initialKey(String ksnHex) {
        byte[] ksn = unhex(ksnHex);
        byte[] register = Arrays.copyOf(ksn, 8);
        register[7] &= (byte) 0xE0;
        byte[] variant = baseDerivationKey.clone();
        for (int i : new int[]{0, 1, 2, 3, 8, 9, 10, 11}) {
            variant[i] ^= (byte) 0xC0;
        }
        byte[] key = new byte[16];
        System.arraycopy(tdes(Cipher.ENCRYPT_MODE, register, baseDerivationKey), 0, key, 0, 8);
        System.arraycopy(tdes(Cipher.ENCRYPT_MODE, register, variant), 0, key, 8, 8);
        return key;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                form.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                        URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        String serial = form.get("serial_number");
        String tlk = form.get("tlk");
        String reply;
        int status;
        if (!"POST".equals(exchange.getRequestMethod()) || serial == null || serial.isEmpty()
                || tlk == null || !tlk.matches("([0-9A-Fa-f]{32}|[0-9A-Fa-f]{48})")) {
            status = 400;
            reply = "{\"status\":{\"code\":400,\"value\":\"serial_number and a 16 or 24 byte tlk are required\"}}";
        } else {
            status = 200;
            StringBuilder result = new StringBuilder();
            for (int group = 0; group < GROUPS.length; group++) {
                String ksn = initialKsn(serial, group + 1);
                byte[] key = initialKey(ksn);
                String kcv = hex(Arrays.copyOf(tdes(Cipher.ENCRYPT_MODE, new byte[8], key), 3));
                result.append(group == 0 ? "" : ",")
                        .append('"').append(GROUPS[group]).append("Ksn\":\"").append(ksn).append("\",")
                        .append('"').append(KEY_NAMES[group]).append("\":\"")
                        .append(hex(tdes(Cipher.ENCRYPT_MODE, key, unhex(tlk)))).append("\",")
                        .append('"').append(KEY_NAMES[group]).append("Kcv\":\"").append(kcv).append('"');
            }
            reply = "{\"status\":{\"code\":200,\"value\":\"OK\"},\"result\":{" + result + "}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] tdes(int mode, byte[] data, byte[] key) {
        try {
            byte[] tripleKey = Arrays.copyOf(key, 24);
            if (key.length == 16) {
                System.arraycopy(key, 0, tripleKey, 16, 8);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(tripleKey, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

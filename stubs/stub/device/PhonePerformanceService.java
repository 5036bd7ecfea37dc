/*
 * Stand-in for the phone's performance service behind the local socket "perfsdkmon" (a device
 * service of the phone maker, not rebuilt here). It listens on that socket name, keeps every JSON
 * message a client writes, and answers a phone-info request {"10":"1"} with the phone's
 * temperature {"1":<degrees>} (read from the battery) and {"10":"2"} with its performance limit
 * {"2":<degrees>}.
 */
package stub.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.BatteryManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhonePerformanceService {
    public static final String SOCKET_NAME = "perfsdkmon";

    private final Context context;
    private final int limit;
    private final List<String> received = new ArrayList<>();
    private final List<LocalSocket> clients = new ArrayList<>();
    private LocalServerSocket server;

    /**
     * @param limit the temperature in degrees above which the phone counts as overheated
     */
    public PhonePerformanceService(Context context, int limit) {
        this.context = context;
        this.limit = limit;
    }

    public void start() throws IOException {
        server = new LocalServerSocket(SOCKET_NAME);
        Thread acceptThread = new Thread(this::acceptLoop, "perfsdkmon-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() throws IOException {
        server.close();
        synchronized (clients) {
            for (LocalSocket client : clients) {
                client.close();
            }
        }
    }

    /** The JSON messages received so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The number of clients still connected. */
    public int connections() {
        synchronized (clients) {
            return clients.size();
        }
    }

    private void acceptLoop() {
        try {
            while (true) {
                LocalSocket client = server.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                Thread reader = new Thread(() -> serve(client), "perfsdkmon-client");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
            // the server was stopped
        }
    }

    private void serve(LocalSocket client) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = client.getInputStream();
            int len;
            while ((len = in.read(buffer)) != -1) {
                String message = new String(buffer, 0, len, "UTF-8");
                synchronized (received) {
                    received.add(message);
                }
                String type = new JSONObject(message).optString("10", null);
                if ("1".equals(type)) {
                    answer(client, new JSONObject().put("1", temperature()));
                } else if ("2".equals(type)) {
                    answer(client, new JSONObject().put("2", limit));
                }
            }
        } catch (Exception e) {
            // the client went away or wrote something that is not JSON
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(LocalSocket client, JSONObject json) throws IOException {
        client.getOutputStream().write(json.toString().getBytes("UTF-8"));
        client.getOutputStream().flush();
    }

    /** Degrees Celsius from the last battery broadcast (sent in tenths of a degree). */
    private int temperature() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }
}

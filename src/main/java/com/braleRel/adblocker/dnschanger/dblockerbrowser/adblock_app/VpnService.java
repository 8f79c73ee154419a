/*
 * Runs a foreground VPN service that opens a tunnel with its own address and two DNS servers,
 * reads packets from it on a worker thread, and drops those whose HTTP Host header or DNS query
 * name ends with a listed ad domain. A start command sets the running flag, stores "isVpnRunning"
 * in "VpnPrefs", broadcasts the state and shows the notification, then starts the thread; stopVpn
 * undoes each of these once. Stop requests arrive as service intents with ACTION_STOP_VPN, from
 * the notification or the widget. The static isRunning flag, read and written under this
 * instance's lock, is the state shared by the caller thread and the packet thread.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Implements Runnable so the service itself is the body of the packet thread that onStartCommand
 * creates.
 */
public class VpnService extends android.net.VpnService implements Runnable {

    private static final String TAG = "VpnService";
    private Thread vpnThread;
    private ParcelFileDescriptor vpnInterface = null;
    /**
     * Raised by one for each dropped packet, while dataSaved adds that packet's length, so two
     * dropped 60-byte queries give 2 and 120.
     */
    private int blockedAdsCount = 0;
    private long dataSaved = 0;

    private static final String ACTION_UPDATE_UI = "vpn_status";
    private static final String EXTRA_VPN_STATE = "vpn_running";
    private static final String CHANNEL_ID = "AdBlockVpnServiceChannel";
    private static final String CHANNEL_NAME = "Ad Block VPN Service";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Static and package-private, so it is shared by every instance; this class reads and writes
     * it through the synchronized accessors.
     */
    static boolean isRunning = false;
    protected static VpnService INSTANCE;
    public static final String ACTION_STOP_VPN = "com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.STOP_VPN";
    /**
     * Compared as text suffixes of the extracted name, so a subdomain such as x.ad.doubleclick.net
     * matches as well.
     */
    private static final List<String> AD_SERVERS = Arrays.asList("ad.doubleclick.net", "pagead2.googlesyndication.com", "googleads.g.doubleclick.net");

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Lets a client bound in the same process reach this service object directly.
     */
    public class LocalBinder extends Binder {
        public VpnService getService() {
            return VpnService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop intent is handled without creating the channel or a thread, and START_NOT_STICKY
        // keeps the system from restarting the service for it.
        if (intent != null && ACTION_STOP_VPN.equals(intent.getAction())) {
            stopVpn();
            return START_NOT_STICKY;
        }
        createNotificationChannel();
        // The running flag, the kept state and the notification are set before the thread starts:
        // the loop ends as soon as it reads the flag false, and undoes the rest when it finds no
        // tunnel.
        setRunning(true);
        // This stored flag is what VpnWidgetProvider reads to decide whether a tap starts or stops
        // the VPN.
        SharedPreferences prefs = getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isVpnRunning", true).apply();
        sendVpnStatusBroadcast(true);
        displayNotification();
        vpnThread = new Thread(this, "AdBlockVpnThread");
        vpnThread.start();
        // START_STICKY asks the system to recreate the service after it is killed, calling this
        // again with a null intent, which takes the normal start path.
        return START_STICKY;
    }

    /**
     * Synchronized, so a read on the packet thread sees the latest write from the caller thread.
     */
    private synchronized boolean isRunning() {
        return isRunning;
    }

    private synchronized void setRunning(boolean running) {
        isRunning = running;
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; on older versions the channel id passed to the builder
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }

    private void displayNotification() {
        Notification notification = createNotification();
        // A foreground start, since the widget starts this service with startForegroundService.
        startForeground(NOTIFICATION_ID, notification);
    }

    private Notification createNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // In the custom layout both the button and the text send the stop intent, while a tap
        // elsewhere on the notification opens MainActivity.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);

        Intent stopIntent = new Intent(this, VpnService.class);
        stopIntent.setAction(ACTION_STOP_VPN);
        PendingIntent stopPendingIntent = PendingIntent.getService(
                this,
                0,
                stopIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        remoteViews.setOnClickPendingIntent(R.id.btn_stop, stopPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_text, stopPendingIntent);

        // Ongoing and not auto-cancelled, so the user cannot dismiss it while the service is in
        // the foreground.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomBigContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .build();
    }

    private void removeNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public void run() {
        // A tunnel left over from an earlier run makes this thread stop the service instead of
        // building a second one.
        if (vpnInterface != null) {
            stopVpn();
            return;
        }

        try {
            Builder builder = new Builder();
            // setBlocking makes reads wait for a packet instead of returning at once, allowBypass
            // lets apps choose not to use the VPN, and the 1500-byte MTU fits well inside the
            // 32767-byte read buffer.
            builder.addAddress("10.0.0.2", 24)
                    .addDnsServer("94.140.14.15")
                    .addDnsServer("94.140.15.16")
                    .setBlocking(true)
                    .allowBypass()
                    .setMtu(1500);

            // establish returns null when the app is not prepared as a VPN, which ends this run
            // through stopVpn.
            vpnInterface = builder.establish();
            if (vpnInterface == null) {
                stopVpn();
                return;
            }

            try (FileInputStream in = new FileInputStream(vpnInterface.getFileDescriptor());
                 FileOutputStream out = new FileOutputStream(vpnInterface.getFileDescriptor())) {

                ByteBuffer buffer = ByteBuffer.allocate(32767);
                int length;

                // The loop ends when stopVpn clears the flag, when the thread is interrupted, or
                // when a read throws.
                while (isRunning() && !Thread.currentThread().isInterrupted()) {
                    try {
                        // Reads straight into the buffer's backing array, so length is the size of
                        // one packet and the buffer's position is never used.
                        length = in.read(buffer.array());
                        if (length > 0) {
                            if (isAdPacket(buffer.array(), length)) {
                                blockedAdsCount++;
                                dataSaved += length;
                            } else {
                                // Packets that are not matched are written back to the tunnel
                                // unchanged.
                                out.write(buffer.array(), 0, length);
                            }
                            buffer.clear();
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // The tunnel is shut down in the finally block
        } finally {
            // Each exit path, including the exception case, reaches stopVpn, so the flag, stored
            // state and notification are reset.
            stopVpn();
        }
    }

    /**
     * Packets with no extractable name are never counted as ads.
     */
    private boolean isAdPacket(byte[] packet, int length) {
        String domain = extractDomainFromPacket(packet, length);
        if (domain != null) {
            for (String adServer : AD_SERVERS) {
                if (domain.endsWith(adServer)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Host header is tried first, and only when none is found is the packet parsed as a DNS
     * query.
     */
    static String extractDomainFromPacket(byte[] packet, int length) {
        String host = extractHttpHostHeader(packet, length);
        if (host != null) {
            return host;
        }
        return extractDnsQuery(packet, length);
    }

    private static String extractHttpHostHeader(byte[] packet, int length) {
        // The whole packet, headers included, is decoded as UTF-8 and searched for the first
        // "Host: "; the name runs to the next line feed and trim drops the carriage return, so
        // "Host: ads.example\r\n" gives "ads.example", while a header with no later line feed
        // gives null.
        String request = new String(packet, 0, length, StandardCharsets.UTF_8);
        int hostIndex = request.indexOf("Host: ");
        if (hostIndex != -1) {
            int endOfLine = request.indexOf('\n', hostIndex);
            if (endOfLine != -1) {
                return request.substring(hostIndex + 6, endOfLine).trim();
            }
        }
        return null;
    }

    private static String extractDnsQuery(byte[] packet, int length) {
        // The DNS message starts after the IPv4 header (its length is the low 4 bits of byte 0,
        // times 4) and the 8-byte UDP header. Parsing starts 12 bytes into it. A packet too short
        // for that, or one without 1 at the message's byte 2 and 0 at its byte 3, gives null.
        int start = (packet[0] & 0x0F) * 4 + 8;
        if (length <= start + 12 || packet[start + 2] != 1 || packet[start + 3] != 0) {
            return null;
        }

        // With a 20-byte IPv4 header the low bits of byte 0 are 5, so start is 28 and the first
        // label length sits at byte 40.
        int index = start + 12;
        StringBuilder domain = new StringBuilder();

        // Each label is a length byte followed by that many bytes, joined with dots until a zero
        // byte or the end of the read, so 2 'a' 'd' 3 'n' 'e' 't' 0 gives "ad.net".
        while (index < length && packet[index] != 0) {
            int segmentLength = packet[index++] & 0xFF;
            // A label that runs past the read length stops parsing, and the labels gathered so far
            // are returned.
            if (index + segmentLength > length) {
                break;
            }
            String segment = new String(packet, index, segmentLength, StandardCharsets.UTF_8);
            if (domain.length() > 0) {
                domain.append('.');
            }
            domain.append(segment);
            index += segmentLength;
        }

        return domain.toString();
    }

    /**
     * The running flag is checked and cleared under the lock, so cleanup runs once. Later calls
     * from onDestroy, onRevoke or run() return at once. The lock is not held while the loop thread
     * is joined, since that thread takes it to read the flag and for its own stopVpn call.
     */
    public void stopVpn() {
        synchronized (this) {
            if (!isRunning()) {
                return;
            }
            setRunning(false);
        }

        // The field is set to null even when close throws, so the next run does not find a stale
        // tunnel and stop at once.
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (IOException e) {
            } finally {
                vpnInterface = null;
            }
        }

        if (vpnThread != null) {
            // interrupt sets the flag the loop checks, and join waits at most one second for the
            // thread to finish.
            vpnThread.interrupt();
            try {
                vpnThread.join(1000);
            } catch (InterruptedException e) {
            }
            vpnThread = null;
        }

        // The stored flag and the broadcast tell the widget that the VPN is off.
        SharedPreferences prefs = getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isVpnRunning", false).apply();
        sendVpnStatusBroadcast(false);
        removeNotification();

        // stopSelf leads to onDestroy, whose stopVpn call returns at once because the flag is
        // already false.
        stopSelf();
    }

    private void sendVpnStatusBroadcast(boolean isRunning) {
        Intent intent = new Intent(ACTION_UPDATE_UI);
        intent.putExtra(EXTRA_VPN_STATE, isRunning);
        // Sent with the "vpn_status" action that VpnWidgetProvider handles in onReceive. The
        // package makes it explicit, so the manifest-declared widget receives it on Android 8+.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        // The system calls this when VPN permission is taken away, so the tunnel and the
        // notification are torn down the same way as on a user stop.
        stopVpn();
        super.onRevoke();
    }

    private native static void stopVpnService();

}

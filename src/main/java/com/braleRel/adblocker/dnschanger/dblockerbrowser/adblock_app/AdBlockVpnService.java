/*
 * Runs a local VPN that captures the device's IPv4 and IPv6 traffic and filters it through a
 * suffix list of ad hosts. A start command builds and establishes the interface, then starts a
 * worker thread that reads each packet and writes the non-matching ones back to the same
 * descriptor. The interface, the worker thread and the volatile running flag are shared between
 * that thread and the main thread. stopVpn is the single teardown path for the stop action,
 * onDestroy and the loop's own exit. The ongoing notification's tap sends the stop action back to
 * onStartCommand.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class AdBlockVpnService extends VpnService {

    private static final String TAG = "AdBlockVpnService";
    private static final String CHANNEL_ID = "adblock_vpn_service";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Entries are compared as suffixes, so a subdomain such as "x.pagead2.googlesyndication.com"
     * also counts as an ad host.
     */
    private static final List<String> AD_SERVERS = Arrays.asList(
            "ad.doubleclick.net", "pagead2.googlesyndication.com", "googleads.g.doubleclick.net"
    );

    private ParcelFileDescriptor mVpnInterface;
    private Thread mVpnThread;
    /**
     * Volatile so the worker thread's loop sees the false written by stopVpn on another thread.
     */
    private volatile boolean mRunning = false;

    private void createNotificationChannel() {
        // Channels exist only from API 26, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "AdBlockVpnService", NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Channel for AdBlockVpnService");
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    private Notification createNotification() {
        Intent stopIntent = new Intent(this, AdBlockVpnService.class);
        stopIntent.setAction("STOP_BLOCKING");
        // Tapping the notification delivers STOP_BLOCKING to onStartCommand, which tears the VPN
        // down.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("AdBlockVpnService")
                .setContentText("Ad blocking is active.")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(stopPendingIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * Returns false whenever no domain can be read from the packet, so unparsed packets are always
     * passed through. The domain is read as VpnService reads it, from the packet's read length.
     */
    private boolean isAdPacket(byte[] packet, int length) {
        String domain = com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.VpnService.extractDomainFromPacket(packet, length);
        if (domain != null) {
            for (String adServer : AD_SERVERS) {
                // For the domain "googleads.g.doubleclick.net", the third entry matches and the
                // packet is reported as an ad.
                if (domain.endsWith(adServer)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String extractDomainFromPacket(byte[] packet) {
        return null;
    }

    void runPacketLoop() {
        try (FileInputStream inputStream = new FileInputStream(mVpnInterface.getFileDescriptor());
             FileOutputStream outputStream = new FileOutputStream(mVpnInterface.getFileDescriptor())) {

            // At 32767 bytes, the buffer is far larger than the 1500-byte MTU, so one read always
            // holds a whole packet.
            ByteBuffer packet = ByteBuffer.allocate(32767);
            int length;

            while (mRunning) {
                // The interface is in blocking mode, so this waits for the next packet, and each
                // read returns one packet's bytes.
                length = inputStream.read(packet.array());
                if (length > 0) {
                    // A matched packet is simply not written back, which drops it. A read of zero
                    // or less is skipped.
                    if (!isAdPacket(packet.array(), length)) {
                        outputStream.write(packet.array(), 0, length);
                    }
                    packet.clear();
                }
            }
        } catch (Exception e) {
            // While still running, a failed read or write is a fault; after stopVpn it is the
            // closed interface ending the read.
            if (mRunning) {
                Log.e(TAG, "Packet loop failed", e);
            }
        } finally {
            // Runs on every loop exit. If stopVpn has already run, its guard makes this call
            // return at once.
            stopVpn();
        }
    }

    private void startVpn() {
        // Ignores repeated start commands, so a second interface and thread are never created
        // while one is running.
        if (mRunning) return;

        try {
            Builder builder = new Builder();
            builder.setSession("AdBlockVpnService");
            builder.addAddress("10.0.0.1", 24);
            builder.addDnsServer("8.8.8.8");
            builder.addDnsServer("8.8.4.4");
            builder.addRoute("0.0.0.0", 0);
            builder.addRoute("::", 0);
            builder.setMtu(1500);
            builder.setBlocking(true);

            // establish returns null when the app is not prepared for VPN use, for example when
            // the user has not granted permission.
            mVpnInterface = builder.establish();

            if (mVpnInterface == null) {
                stopSelf();
                return;
            }

            // The flag is set before the thread starts, so the loop's first check sees true.
            mRunning = true;
            mVpnThread = new Thread(this::runPacketLoop);
            mVpnThread.start();

            startForeground(NOTIFICATION_ID, createNotification());
        } catch (Exception e) {
            stopSelf();
        }
    }

    private synchronized void stopVpn() {
        // Idempotent and synchronized, because the loop's finally, onDestroy and the stop action
        // can all reach here, from the loop thread and the main thread at once.
        if (!mRunning) return;

        mRunning = false;
        if (mVpnThread != null) {
            // Interrupting does not unblock the read. Closing the interface below ends it, and the
            // loop's catch then stays silent because the flag is already false.
            mVpnThread.interrupt();
            mVpnThread = null;
        }

        if (mVpnInterface != null) {
            try {
                mVpnInterface.close();
            } catch (IOException ignored) {
            }
            mVpnInterface = null;
        }

        // Passing true also removes the ongoing notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopVpn();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action returns START_NOT_STICKY so the system does not restart the service.
        // Other starts return START_STICKY, and a restart with a null intent falls through to
        // startVpn.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("STOP_BLOCKING")) {
            stopVpn();
            return START_NOT_STICKY;
        }

        startVpn();
        return START_STICKY;
    }
}

package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * The VPN's tun device under Robolectric. The JVM lacks what Builder's String overloads call, and
 * establish() gives no interface, so this shadow hands the service one end of a loopback socket;
 * the test writes packets into the other end and reads back the ones the service passes.
 */
@Implements(android.net.VpnService.Builder.class)
public class ShadowVpnBuilder {
    /**
     * Set by a test before the service calls establish(); null makes establish() return null.
     */
    static Tun tun;

    @RealObject
    private android.net.VpnService.Builder builder;

    @Implementation
    protected android.net.VpnService.Builder addAddress(String address, int prefixLength) {
        // Only lets the builder chain continue; the address is not recorded.
        return builder;
    }

    @Implementation
    protected android.net.VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected android.net.VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        return tun == null ? null : tun.serviceEnd;
    }

    /** A socket pair standing in for tun: serviceEnd is what establish() returns. */
    static final class Tun {
        final SocketChannel testEnd;
        final ParcelFileDescriptor serviceEnd;

        Tun() throws IOException {
            // Port 0 picks a free loopback port. The listening socket closes after the accept,
            // while the connected pair stays open.
            try (ServerSocketChannel server = ServerSocketChannel.open()) {
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                // Connecting before accept works because the backlog holds the pending connection.
                testEnd = SocketChannel.open(server.getLocalAddress());
                // Without it, Nagle's algorithm can hold back small packets and stall the reads
                // below.
                testEnd.socket().setTcpNoDelay(true);
                SocketChannel accepted = server.accept();
                // ParcelFileDescriptor is constructed from another one, so a temp file provides
                // it; getFileDescriptor hands out the socket's descriptor instead.
                File empty = File.createTempFile("tun", null);
                ParcelFileDescriptor wrapped = ParcelFileDescriptor.open(empty, ParcelFileDescriptor.MODE_READ_ONLY);
                serviceEnd = new ParcelFileDescriptor(wrapped) {
                    @Override
                    public FileDescriptor getFileDescriptor() {
                        try {
                            // Reads the channel's private "fd" field, the socket descriptor the
                            // service reads and writes.
                            Field fd = accepted.getClass().getDeclaredField("fd");
                            fd.setAccessible(true);
                            return (FileDescriptor) fd.get(accepted);
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                    }

                    @Override
                    public void close() throws IOException {
                        // Closes both the socket and the temp file's descriptor.
                        accepted.close();
                        wrapped.close();
                    }
                };
            }
        }

        void send(byte[] packet) throws IOException {
            testEnd.write(ByteBuffer.wrap(packet));
        }

        /** Sends packet and expects it back unchanged: the service passed it. */
        void expectPassed(byte[] packet) throws IOException {
            send(packet);
            ByteBuffer back = ByteBuffer.allocate(packet.length);
            // TCP is a stream, so one read may return part of the packet; -1 means the service
            // closed its end.
            while (back.hasRemaining()) {
                assertEquals("tun closed", true, testEnd.read(back) >= 0);
            }
            assertArrayEquals(packet, back.array());
        }

        /** Sends packet and expects nothing back; a packet passed later proves the order. */
        void expectDropped(byte[] packet) throws IOException, InterruptedException {
            send(packet);
            // Gives the service time to echo; a non-blocking read then returns 0 when nothing
            // arrived.
            Thread.sleep(500);
            testEnd.configureBlocking(false);
            assertEquals("a dropped packet came back", 0, testEnd.read(ByteBuffer.allocate(1)));
            // Back to blocking for the reads in expectPassed.
            testEnd.configureBlocking(true);
        }
    }
}

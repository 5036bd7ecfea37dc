/*
 * Stand-in for the device's local sockets under Robolectric, whose android.net.LocalSocketImpl gets
 * no file descriptor ("socket not created"). Each LocalSocket / LocalServerSocket here is a Unix
 * domain socket of the JVM, its name (in any namespace) a file in a temporary folder. Apply with
 * @Config(shadows = ShadowLocalSocketImpl.class).
 */
package stub.device;

import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Each shadowed socket holds a server channel after bind() or a connected channel after connect()
 * or accept(), and its streams read and write that channel. bind() opens a Unix-domain server at
 * the path made for the address. accept() blocks for a client and gives the new channel to the
 * shadow of the accepted socket. connect() opens a client to the same path, so a server must be
 * bound before a client connects. The socket files of every instance sit in one temporary folder,
 * shared through a static field.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
    /**
     * Made on the first path() call and shared by every instance; the lock on path() keeps two
     * first calls from making two folders.
     */
    private static Path folder;

    private ServerSocketChannel server;
    private Path boundPath;
    private SocketChannel channel;

    /**
     * The namespace's enum name is lowercased and joined to the name, so the ABSTRACT namespace
     * with the name "gme" maps to a file "abstract-gme". A name used in two namespaces therefore
     * gives two separate files.
     */
    private static synchronized Path path(LocalSocketAddress address) throws IOException {
        if (folder == null) {
            folder = Files.createTempDirectory("localsocket");
            folder.toFile().deleteOnExit();
        }
        return folder.resolve(address.getNamespace().name().toLowerCase() + "-" + address.getName());
    }

    /**
     * Does nothing: no channel exists until bind(), connect() or accept() opens one.
     */
    @Implementation
    public void create(int sockType) {
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        // The timeout is not used. Opening the channel connects at once and throws IOException
        // when no server is bound at that path.
        channel = SocketChannel.open(UnixDomainSocketAddress.of(path(address)));
    }

    @Implementation
    public void bind(LocalSocketAddress address) throws IOException {
        Path path = path(address);
        // A socket file left behind by a server that was never closed keeps this name unusable
        // until the file is deleted.
        if (Files.exists(path)) {
            throw new IOException("Address already in use");
        }
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        boundPath = path;
    }

    /**
     * Does nothing, and the backlog is not used: the server channel accepts as soon as bind() has
     * run.
     */
    @Implementation
    protected void listen(int backlog) {
    }

    @Implementation
    protected void accept(@org.robolectric.annotation.ClassName("android.net.LocalSocketImpl") Object accepted)
            throws IOException {
        // This needs bind() to have run first and blocks until a client connects. Storing the
        // channel in the accepted socket's shadow is what lets its streams work.
        ShadowLocalSocketImpl other = Shadow.extract(accepted);
        other.channel = server.accept();
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        final SocketChannel ch = connected();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masking gives 0..255, so a byte 0xFF comes back as 255 and is not mistaken for
                // -1, the end of the stream.
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // A request for zero bytes returns 0 without touching the channel. Otherwise the
                // blocking channel waits for at least one byte, or returns -1 once the peer has
                // shut its output.
                return len == 0 ? 0 : ch.read(ByteBuffer.wrap(b, off, len));
            }

            @Override
            public void close() throws IOException {
                // Closing either stream closes the whole socket, including any server channel and
                // its socket file.
                ShadowLocalSocketImpl.this.close();
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        final SocketChannel ch = connected();
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                // A single channel write may take only part of the buffer, so this loops until
                // every byte is sent.
                while (buffer.hasRemaining()) {
                    ch.write(buffer);
                }
            }

            @Override
            public void close() throws IOException {
                ShadowLocalSocketImpl.this.close();
            }
        };
    }

    @Implementation
    protected int available() {
        // Always 0: callers cannot learn how many bytes are buffered and must read instead.
        return 0;
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        connected().shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        connected().shutdownOutput();
    }

    @Implementation
    public void close() throws IOException {
        // Closing a socket that has no channels does nothing. A second call closes nothing new and
        // finds no file to delete.
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
            // Deleting the socket file lets a later bind() use the same name; without it, the
            // existence check in bind() would refuse the name.
            Files.deleteIfExists(boundPath);
        }
    }

    private SocketChannel connected() throws IOException {
        // Before connect() or accept() has run, the streams and the shutdown calls fail here with
        // IOException.
        if (channel == null) {
            throw new IOException("socket not created");
        }
        return channel;
    }
}

/*
 * Stand-in for a network ESC/POS receipt printer (a device). Run: java stubs/LanPrinter.java PORT OUTFILE
 * It accepts TCP connections as such a printer does on port 9100 and appends every byte it receives
 * to OUTFILE, so that a print can be read back.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class LanPrinter {
    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
            System.out.println("LAN printer stand-in on port " + server.getLocalPort() + ", writing to " + args[1]);
            while (true) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream();
                     OutputStream out = new FileOutputStream(args[1], true)) {
                    long count = in.transferTo(out);
                    System.out.println("Received " + count + " bytes from " + socket.getRemoteSocketAddress());
                }
            }
        }
    }
}

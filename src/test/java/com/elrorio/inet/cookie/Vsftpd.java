package com.elrorio.inet.cookie;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** vsftpd on a free loopback port, anonymous login into a temporary root, optionally with TLS. */
public class Vsftpd implements AutoCloseable {

    /** The greeting vsftpd sends, whatever its version. */
    public static final String GREETING = "220 \\(vsFTPd [0-9.]+\\)";

    public final File root;
    public final int port;
    private final Process process;

    /** @param pem certificate and key for explicit TLS, or null */
    public Vsftpd(File dir, File pem) throws Exception {
        root = new File(dir, "root");
        root.mkdirs();
        port = freePort();
        int pasv = freePort();
        String conf = "listen=YES\nlisten_ipv6=NO\nlisten_address=127.0.0.1\nlisten_port=" + port
                + "\nbackground=NO\nanonymous_enable=YES\nno_anon_password=YES\nanon_root=" + root
                + "\nlocal_enable=NO\nwrite_enable=YES\nanon_upload_enable=YES\nanon_mkdir_write_enable=YES"
                + "\nanon_other_write_enable=YES\nanon_umask=022\nrun_as_launching_user=YES\nseccomp_sandbox=NO"
                + "\nxferlog_enable=NO\npasv_address=127.0.0.1\npasv_min_port=" + pasv + "\npasv_max_port=" + pasv
                + "\nsecure_chroot_dir=" + dir + "\n";
        if (pem != null) {
            conf += "ssl_enable=YES\nallow_anon_ssl=YES\nforce_local_data_ssl=NO\nforce_local_logins_ssl=NO"
                    + "\nrequire_ssl_reuse=NO\nrsa_cert_file=" + pem + "\nrsa_private_key_file=" + pem + "\n";
        }
        File file = new File(dir, "vsftpd.conf");
        Files.writeString(file.toPath(), conf);
        process = new ProcessBuilder("/usr/sbin/vsftpd", file.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "vsftpd.out")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        close();
        throw new IOException("vsftpd did not start: " + Files.readString(new File(dir, "vsftpd.out").toPath()));
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}

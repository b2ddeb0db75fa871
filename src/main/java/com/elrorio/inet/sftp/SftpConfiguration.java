/*
 * Holds SFTP client settings; the charset name defaults to UTF-8.
 */
package com.elrorio.inet.sftp;

import java.nio.charset.StandardCharsets;

public class SftpConfiguration {
    private String charset = StandardCharsets.UTF_8.name();

    public String getCharset() {
        return charset;
    }
}

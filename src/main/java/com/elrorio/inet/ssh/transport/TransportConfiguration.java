/*
 * Holds the settings for one SSH transport: logging level and stream, whether MAC and server-key
 * signature checks run, the version-line fields, a key map, the algorithm factory and the host-key
 * verifier. Each setting starts with a default and is changed through its setter. createLogger and
 * createProtocolVersion read the values current when they are called, so setters must run before
 * those factories for a change to take effect. Setters for the logger, algorithm factory and
 * verifier pass their argument to DebugFlags.checkNotNull first, while the four version-line
 * string setters store their argument unchecked.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.filewalk.LoggerLevel;
import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransportConfiguration {
    private LoggerLevel loggerLevel = LoggerLevel.DEFAULT;
    private PrintStream loggerStream = System.out;
    private boolean macCheck = true;
    private boolean serverKeySignatureCheck = true;
    private String banner = "";
    /**
     * The static messages array is set up when the class loads, before any instance field runs, so
     * these defaults can read it even though it is declared further down.
     */
    private String protocolVersion = messages[0];
    private String softVersion = messages[1];
    private String comments = "";
    /**
     * Kept in a synchronized map; getKeys hands out a fresh HashMap copy, so changes made to the
     * returned map never reach this one.
     */
    private final Map keys = Collections.synchronizedMap(new HashMap());
    private AlgorithmFactory algorithmFactory = new AlgorithmFactory();
    private HostKeyVerifier hostKeyVerifier = new NullHostKeyVerifier();
    private static final String[] messages = new String[]{"".intern(), "".intern()};

    public LoggerLevel getLoggerLevel() {
        return this.loggerLevel;
    }

    public void setLoggerLevel(LoggerLevel loggerLevel) {
        DebugFlags.checkNotNull(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream() {
        return this.loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        DebugFlags.checkNotNull(loggerStream);
        this.loggerStream = loggerStream;
    }

    public SshLogger createLogger() {
        return new SshLogger(this.loggerLevel, this.loggerStream);
    }

    public boolean checkMac() {
        return this.macCheck;
    }

    /**
     * Shares its name with the getter; this boolean overload sets the flag that the no-argument
     * form reports.
     */
    public void checkMac(boolean macCheck) {
        this.macCheck = macCheck;
    }

    public boolean checkServerKeySignature() {
        return this.serverKeySignatureCheck;
    }

    public void checkServerKeySignature(boolean serverKeySignatureCheck) {
        this.serverKeySignatureCheck = serverKeySignatureCheck;
    }

    public String getBanner() {
        return this.banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getSoftVersion() {
        return this.softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public ProtocolVersion createProtocolVersion() {
        return new ProtocolVersion(this.banner, this.protocolVersion, this.softVersion, this.comments);
    }

    public Map getKeys() {
        return new HashMap(this.keys);
    }

    public AlgorithmFactory getAlgorithmFactory() {
        return this.algorithmFactory;
    }

    public void setAlgorithmFactory(AlgorithmFactory algorithmFactory) {
        DebugFlags.checkNotNull(algorithmFactory);
        this.algorithmFactory = algorithmFactory;
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return this.hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        DebugFlags.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }
}

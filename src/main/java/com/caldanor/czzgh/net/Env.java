package com.caldanor.czzgh.net;

/**
 * Each constant groups every server address for one deployment. Pick the constant rather than
 * editing single URLs.
 */
public enum Env {

    /**
     * Every environment passes true for ignoreSSL.
     */
    DEV(true,
            "http://hyip:7080",//net server address,without server's name
            "http://cas:5050",//cas server address,without server's name
            "http://usercenter:7070",//user center server address,without server's name
            "http://user:7070",//user server address,without server's name
            "im.wallet.example",//im server host
            12345,//im server port
            "http://im.wallet.example/api" //im api host
    ),

    TEST(true,
            "http://203.0.113.10:8081",//net server IP
            "http://passport.wallet.example:8100",//cas server address,without server's name
            "http://user.wallet.example:7400", //user center server address,without server's name
            "http://user.wallet.example", //user server address,without server's name
            "im.chat.example",//im server host
            12345,//im server port
            "http://im.chat.example/api" //im api host

    ),

    PROD(true,
            "http://203.0.113.20:8081",//net server IP
            "https://passport.wallet.example",//cas server address,without server's name
            "http://www.portal.example",//user center server address,without server's name
            "http://user.wallet.example",//user server address,without server's name
            "im.chat.example",//im server host
            12345,//im server port
            "http://im.chat.example/api" //im api host
    );


    private boolean ignoreSSL;
    private String serverUrl;
    private String casUrl;
    private String ucUrl;
    private String usUrl;
    private String imHost;
    private int imPort;
    private String imAPIHost;

    /**
     * Arguments are positional: ignoreSSL, server, cas, user center, user server, im host, im
     * port, im api host.
     */
    private Env(boolean ignoreSSL, String serverUrl, String casUrl,
                String ucUrl, String usUrl, String imHost, int imPort, String imAPIHost) {
        this.ignoreSSL = ignoreSSL;
        this.serverUrl = serverUrl;
        this.casUrl = casUrl;
        this.ucUrl = ucUrl;
        this.usUrl = usUrl;
        this.imHost = imHost;
        this.imPort = imPort;
        this.imAPIHost=imAPIHost;
    }

    public boolean isIgnoreSSL() {
        return ignoreSSL;
    }

    /**
     * The system property czzgh.server, when set, points every environment at that server.
     */
    public String getServerUrl() {
        return System.getProperty("czzgh.server", serverUrl);
    }

    public String getCasUrl() {
        return casUrl;
    }

    public String getUcUrl() {
        return ucUrl;
    }

    public String getUsUrl() {
        return usUrl;
    }

    public String getImHost() {
        return imHost;
    }

    /**
     * Enum constants are process-wide singletons, so these setters change the value seen by every
     * caller of the same constant until the process restarts.
     */
    public void setImHost(String imHost) {
        this.imHost = imHost;
    }

    public int getImPort() {
        return imPort;
    }

    public void setImPort(int imPort) {
        this.imPort = imPort;
    }

    public String getIMAPIHost() {
        return imAPIHost;
    }

    public void setIMAPIHost(String imAPIHost) {
        this.imAPIHost = imAPIHost;
    }
}

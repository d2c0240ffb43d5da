package app.net.rest;

/**
 * What an upload to the REST endpoint needs: the app id and key it is sent under, the session
 * token, the signing secret (empty means unsigned), and whether to use plain http.
 */
public class UploadParams {
    public String appId;
    public String appKey;
    public String token;
    public String secret;
    /**
     * Defaults to false, so uploads avoid plain http unless this is set.
     */
    public boolean useHttp;
}

/*
 * Holds a file response: an int error code and two url/uri pairs, url/uri and file_url/file_uri.
 * All are plain properties stored as given, with no check of the error code and no link between
 * the pairs.
 */
package com.prirarix.whistle.common.entity;

public class FileResponseBean {
    private String url;
    private String uri;
    private String file_url;
    private String file_uri;
    private int error;

    public int getError() {
        return error;
    }

    public String getFile_uri() {
        return file_uri;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setFile_uri(String file_uri) {
        this.file_uri = file_uri;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

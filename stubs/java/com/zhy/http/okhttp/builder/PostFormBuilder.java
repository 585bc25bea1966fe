// Small replacement for okhttputils' PostFormBuilder (com.zhy.http.okhttp): a POST whose params form a
// url-encoded body, or a multipart body once addFile was called. Written from the app's calls.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public Request generateRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
            body = b.build();
        } else {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FileInput f : files) {
                b.addFormDataPart(f.name, f.filename, RequestBody.create(MediaType.parse(guessMimeType(f.filename)), f.file));
            }
            body = b.build();
        }
        // This stub reports no upload progress: okhttputils wraps the body so that inProgress is
        // called while it is sent, but here inProgress fires only from FileCallBack downloads.
        return new Request.Builder().url(url).tag(tag).post(body).build();
    }

    private static String guessMimeType(String path) {
        String type = path == null ? null : URLConnection.getFileNameMap().getContentTypeFor(path);
        return type == null ? "application/octet-stream" : type;
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}

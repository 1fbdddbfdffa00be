/*
 * start builds the multipart body and queues it on the shared OkHttp client, which runs the call
 * on its own thread. ProgressBody counts bytes while they are written. Both the progress counts
 * and the final result are posted through the main-thread Handler, so the subscriber is called
 * only on the main thread. Each call to start sends the file again.
 */
package app.broke.media.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads one file to the server's v2/upload (multipart: the common values, the file's kind as file_identifier, the
 * file), telling the subscriber on the main thread how far it got, then the server's answer (id, url, and a vid for
 * audio and video) or the failure.
 */
public class FileUploadTask {

    /**
     * One client serves every task, so all uploads share its connections and thread pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final UploadFileEntity file;
    private final UploadSubscriber<FileEntity> subscriber;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FileUploadTask(Context context, UploadFileEntity file, int what, UploadSubscriber<FileEntity> subscriber) {
        this.context = context;
        this.file = file;
        this.subscriber = subscriber;
    }

    public void start() {
        // The bytes sent are read from getUploadPath, while the file name in the form part comes
        // from getPath.
        File source = new File(file.getUploadPath());
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The common request values from Params are added as plain form fields before
        // file_identifier and the file.
        for (Map.Entry<String, String> value : new Params(context).getUrlParams().entrySet()) {
            body.addFormDataPart(value.getKey(), value.getValue());
        }
        body.addFormDataPart("file_identifier", file.getType());
        body.addFormDataPart("file", new File(file.getPath()).getName(), new ProgressBody(source));
        Request request = new Request.Builder().url(AppConfig.serverOrigin() + "/v2/upload").post(body.build()).build();
        // enqueue returns at once; the outcome arrives later through one of the two callbacks.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This covers calls that got no HTTP response at all, such as a network error or a
                // cancelled call.
                main.post(() -> subscriber.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully on the OkHttp thread before posting. The HTTP status is
                // not checked, so any reply body goes on to parsing.
                String text = response.body().string();
                main.post(() -> {
                    JSONObject answer;
                    try {
                        // A body that cannot be parsed as a JSON object is reported to the
                        // subscriber as a failure.
                        answer = JSON.parseObject(text);
                    } catch (RuntimeException e) {
                        subscriber.onFailure(e);
                        return;
                    }
                    // A missing state field reads as false, so the reply is reported as a failure
                    // carrying its error and data strings.
                    if (answer.getBooleanValue("state")) {
                        subscriber.onSuccess(answer.getObject("data", FileEntity.class));
                    } else {
                        subscriber.onFailure(new CmsException(answer.getString("error"), answer.getString("data")));
                    }
                });
            }
        });
    }

    /** The file's bytes, counted as they are written. */
    private class ProgressBody extends RequestBody {
        private final File source;

        ProgressBody(File source) {
            this.source = source;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // The length is sent as the request's size and is also the total in every progress
            // report.
            return source.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long written = 0;
            try (Source in = Okio.source(source)) {
                // Each round reads at most 8192 bytes and flushes them. With full reads, a
                // 20000-byte file reports 8192, 16384, then 20000, each out of 20000.
                for (long read; (read = in.read(sink.buffer(), 8192)) != -1; ) {
                    sink.flush();
                    written += read;
                    // A fresh final copy is needed because the lambda cannot capture the changing
                    // counter.
                    long current = written;
                    main.post(() -> subscriber.onLoading(current, total));
                }
            }
        }
    }
}

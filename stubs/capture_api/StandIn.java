// Stand-in for the capture SDK's API servers (OCR, face match, liveness), which are outside: a
// server on localhost that takes the multipart upload and answers JSON made from what it received.
package capture_api;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers a multipart POST on any path with {status, statusCode, result: {path, files: [{field,
 * fileName, size}], parameters}} and a referenceId header; anything else, or an upload with no
 * file, gets 400 with {status, statusCode, error}.
 */
public final class StandIn {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final AtomicInteger uploads = new AtomicInteger();
    private static MockWebServer server;

    private StandIn() {
    }

    /** Starts the server once, on localhost; returns its URL without the closing slash. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            MockWebServer started = new MockWebServer();
            started.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return answer(request);
                }
            });
            started.start(InetAddress.getByName("127.0.0.1"), 0);
            server = started;
        }
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    static MockResponse answer(RecordedRequest request) {
        try {
            MediaType type = MediaType.parse(String.valueOf(request.getHeader("Content-Type")));
            if (!"POST".equals(request.getMethod()) || type == null || type.parameter("boundary") == null) {
                return failure("expected a multipart POST");
            }
            JSONArray files = new JSONArray();
            JSONObject parameters = new JSONObject();
            try (MultipartReader reader = new MultipartReader(request.getBody(), type.parameter("boundary"))) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                    Matcher name = NAME.matcher(disposition);
                    Matcher fileName = FILE_NAME.matcher(disposition);
                    Buffer content = new Buffer();
                    part.body().readAll(content);
                    String field = name.find() ? name.group(1) : "";
                    if (fileName.find()) {
                        files.put(new JSONObject().put("field", field).put("fileName", fileName.group(1)).put("size", content.size()));
                    } else {
                        parameters.put(field, content.readUtf8());
                    }
                }
            }
            if (files.length() == 0) return failure("no file in the upload");
            JSONObject result = new JSONObject().put("path", request.getPath()).put("files", files).put("parameters", parameters);
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setHeader("referenceId", "ref-" + uploads.incrementAndGet())
                    .setBody(new JSONObject().put("status", "success").put("statusCode", 200).put("result", result).toString());
        } catch (Exception e) {
            return failure(String.valueOf(e.getMessage()));
        }
    }

    private static MockResponse failure(String error) {
        return new MockResponse().setResponseCode(400).setHeader("Content-Type", "application/json")
                .setBody("{\"status\":\"failure\",\"statusCode\":400,\"error\":" + JSONObject.quote(error) + "}");
    }
}

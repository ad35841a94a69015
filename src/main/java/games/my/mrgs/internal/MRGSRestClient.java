/*
 * Sends one HTTP request per call to send and keeps the outcome in fields that the getters read.
 * Callers queue headers and body parameters on the instance first. Then send picks the verb,
 * createConnection opens and configures an HttpURLConnection, and executeRequest adds the headers,
 * has writeBody write any form or multipart body, and reads back the code, message, body and
 * headers. The body is stored as a string unless a responseSink is present, in which case it is
 * copied there. Queued headers and parameters are never cleared, so each later send on the same
 * instance sends them again.
 */
package games.my.mrgs.internal;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.utils.IoUtils;
import games.my.mrgs.utils.optional.MRGSOptional;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Class to send http GET/POST/DELETE requests to a given url.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MRGSRestClient {

    /**
     * Body parameters in insertion order; duplicate keys are kept and each is written as its own
     * field or part.
     */
    private final List<Pair<String, String>> postParams = new ArrayList<>();
    /**
     * Added with addRequestProperty, so a repeated key adds another value to that header rather
     * than replacing it.
     */
    private final List<Pair<String, String>> headers = new ArrayList<>();
    /**
     * Pairs of part name and file path; writeFileParts streams each file as a multipart part.
     */
    private final List<Pair<String, String>> multipartParams = new ArrayList<>();
    private final String baseUrl;
    /**
     * When present, a 200 response body is copied here and responseBody is left untouched.
     */
    private MRGSOptional<OutputStream> responseSink = MRGSOptional.empty();
    private String responseMessage;
    /**
     * Filled from the response header fields; new entries are appended, so headers from earlier
     * sends on this instance remain.
     */
    private List<Pair<String, String>> responseHeaders = new ArrayList<>();
    private String responseBody;
    private int responseCode;
    /**
     * Milliseconds, applied in createConnection to each connection opened afterwards.
     */
    private int connectTimeout = 30_000;
    private int readTimeout = 35_000;
    private MRGSOptional<SSLSocketFactory> sslSocketFactory = MRGSOptional.empty();

    /**
     * Fixed for the life of the instance, and shared by the Content-Type header and every part
     * delimiter, e.g. "mrgsclient-" followed by the creation time in milliseconds.
     */
    private final String boundary = "mrgsclient-" + System.currentTimeMillis();

    /**
     * POST body content type.
     */
    public enum POSTType {
        /**
         * Each constant's toString is the MIME type that contentType puts in the Content-Type
         * header.
         */
        PLAIN {
            @Override
            public String toString() {
                return "text/plain";
            }
        },
        FORM {
            @Override
            public String toString() {
                return "application/x-www-form-urlencoded";
            }
        },
        MULTIPART {
            @Override
            public String toString() {
                return "multipart/form-data; charset=utf-8";
            }
        }
    }

    /**
     * Request method.
     */
    public enum RequestMethod {
        /**
         * Each constant's toString is the verb passed to setRequestMethod.
         */
        GET {
            @Override
            public String toString() {
                return "GET";
            }
        },
        POST {
            @Override
            public String toString() {
                return "POST";
            }
        },
        DELETE {
            @Override
            public String toString() {
                return "DELETE";
            }
        }
    }

    /**
     * Creates client for sending requests to provided url.
     *
     * @param url target url.
     */
    public MRGSRestClient(String url) {
        baseUrl = url;
    }

    /**
     * Adds header to request.
     *
     * @param key header key.
     * @param value header value.
     */
    public void addHeader(String key, String value) {
        headers.add(new Pair<>(key, value));
    }

    /**
     * Adds post param to request.
     *
     * @param key post param key.
     * @param value post param value.
     */
    public void addPostParam(String key, String value) {
        postParams.add(new Pair<>(key, value));
    }

    /**
     * GET and DELETE are sent with PLAIN, and POST always with MULTIPART; the response fields are
     * ready once this returns without throwing.
     */
    public void send(RequestMethod method) throws IOException {
        switch (method) {
            case DELETE:
                performDelete(method);
                break;

            case GET:
                performGet(method);
                break;

            case POST:
                performPost(method, POSTType.MULTIPART);
                break;
        }
    }

    private void performGet(RequestMethod method) throws IOException {
        // The URL string is parsed on every call, so a malformed baseUrl surfaces here as
        // MalformedURLException, an IOException.
        HttpURLConnection connection = createConnection(new URL(baseUrl));
        connection.setRequestMethod(method.toString());
        executeRequest(connection, POSTType.PLAIN);
    }

    private void performDelete(RequestMethod method) throws IOException {
        HttpURLConnection connection = createConnection(new URL(baseUrl));
        connection.setRequestMethod(method.toString());
        executeRequest(connection, POSTType.PLAIN);
    }

    private void performPost(RequestMethod method, POSTType postType) throws UnsupportedEncodingException, MalformedURLException, IOException {
        HttpURLConnection connection = createConnection(new URL(baseUrl));
        connection.setRequestMethod(method.toString());

        executeRequest(connection, postType);
    }

    /**
     * Order matters: headers must be added and the body written before getResponseCode, which
     * sends the request and ends the chance to change either.
     */
    private void executeRequest(HttpURLConnection connection, POSTType postType) throws IOException {
        MRGSLog.vp("MRGSRestClient performRequest: " + connection.getURL());

        for (Pair<String, String> header : headers) {
            connection.addRequestProperty(header.first, header.second);
        }


        InputStream is = null;
        try {
            writeBody(connection, postType);

            responseCode = connection.getResponseCode();
            // HttpURLConnection reports -1 when the reply is not valid HTTP.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            responseMessage = connection.getResponseMessage();

            // Only a 200 body is read; for any other code, such as 201 or 404, responseBody keeps
            // whatever value it had before.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                IntegrationCheckManager.getInstance().markNetworkResponseReceived();
                is = connection.getInputStream();
            }


            if (is != null) {
                if (responseSink.isPresent()) {
                    IoUtils.copy(is, responseSink.get());
                } else {
                    responseBody = readStream(is);
                }
            }

            Pair<String, String> header;
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // Keeps only the first value of each header, so a header sent twice is recorded
                // once.
                if (entry.getKey() != null) {//skipping entry without headers name (status line)
                    header = new Pair<>(entry.getKey(), entry.getValue().get(0));
                    responseHeaders.add(header);
                }
            }

        } catch (IOException e) {
            // Timeouts and other I/O errors reach the caller; the response fields keep their values.
            throw e;
        } catch (Throwable throwable) {
            // Errors other than IOException are logged rather than thrown, and the caller sees
            // null body and headers.
            responseBody = null;
            responseHeaders = null;
            MRGSLog.error(throwable.getMessage(), throwable);
        } finally {
            // Runs on every path, so the connection is released even when an IOException is
            // rethrown; close and disconnect errors are only logged.
            try {
                if (is != null) {
                    is.close();
                }

                connection.disconnect();
            } catch (Exception ignored) {
                MRGSLog.error(ignored.getMessage(), ignored);
            }
        }
    }

    /**
     * readLine strips line endings, so lines are joined with no separator and the result trimmed,
     * e.g. "a\nb\n" becomes "ab". A read error is logged, and the text read up to that point is
     * returned.
     */
    private static String readStream(InputStream is) {
        // Decodes with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e("MRGService", e.getMessage(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }

        return sb.toString().trim();
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        // The cast holds for http and https URLs; a URL with another scheme fails here with
        // ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Uses the class-wide redirect default instead of leaving this connection's own setting.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }


    private String contentType(POSTType postType) {
        if (postType == POSTType.MULTIPART) {
            // With the MULTIPART constant this gives "multipart/form-data;
            // charset=utf-8;boundary=" plus the instance boundary.
            return postType.toString() + ";boundary=" + boundary;
        } else {
            return postType.toString();
        }

    }

    private HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // Caching is turned off, so each send goes to the network.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // The custom socket factory applies only to https, since only then is the connection an
        // HttpsURLConnection.
        if ("https".equals(url.getProtocol()) && sslSocketFactory.isPresent()) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
            httpsUrlConnection.setSSLSocketFactory(sslSocketFactory.get());
        }

        return connection;
    }

    private void writeBody(HttpURLConnection connection, POSTType postType) {
        // Counts both body lists; when both are empty no body is written and no Content-Type
        // header is set, whatever the verb.
        int parts = postParams.size() + multipartParams.size();

        if (parts > 0) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", contentType(postType));
            DataOutputStream out = null;
            try {
                out = new DataOutputStream(connection.getOutputStream());
                // PLAIN has no case, so with parameters queued the stream is opened and closed
                // without writing anything.
                switch (postType) {
                    case FORM:
                        writeFormBody(out);
                        break;
                    case MULTIPART:
                        writeMultipartBody(out);
                        break;
                }

            } catch (IOException e) {
                // The write error is only logged, so executeRequest still goes on to read a
                // response code.
                MRGSLog.error("Error adding POST body", e);
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        MRGSLog.error(e);
                    }
                }
            }

        }
    }

    /**
     * Joins pairs as key=value with "&", e.g. (a,1),(b,2) gives "a=1&b=2". writeBytes keeps only
     * the low byte of each char, so keys and values must already be in their encoded form.
     */
    private void writeFormBody(DataOutputStream out) throws IOException {
        Iterator<Pair<String, String>> iterator = postParams.iterator();
        if (iterator.hasNext()) {
            Pair<String, String> param = iterator.next();
            out.writeBytes(param.first);
            out.writeBytes("=");
            out.writeBytes(param.second);
            while (iterator.hasNext()) {
                param = iterator.next();
                out.writeBytes("&");
                out.writeBytes(param.first);
                out.writeBytes("=");
                out.writeBytes(param.second);
            }
        }
    }

    /**
     * Form parts come before file parts, and one closing delimiter "--boundary--" ends the body.
     * With one pair (k,v) the body is "--B", "Content-Disposition: form-data; name=\"k\"", a blank
     * line, "v", then "--B--", each line ending in CRLF.
     */
    private void writeMultipartBody(DataOutputStream outputStream) throws IOException {
        writeFormParts(outputStream);
        writeFileParts(outputStream);

        outputStream.writeBytes("--" + boundary + "--" + "\r\n");
    }

    private void writeFormParts(DataOutputStream outputStream) throws IOException {
        String key;
        String value;
        for (Pair<String, String> key_value : postParams) {
            key = key_value.first;
            value = key_value.second;

            // Each part is a boundary line, a header line, a blank line and then the value
            // followed by CRLF. Name and value go out as utf-8, the charset the body declares.
            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n").getBytes("utf-8"));
            outputStream.writeBytes("\r\n");
            outputStream.write((value + "\r\n").getBytes("utf-8"));
        }
    }

    private void writeFileParts(DataOutputStream outputStream) throws IOException {
        for (Pair<String, String> key_value : multipartParams) {
            String key = key_value.first;
            // The second element of the pair is a file path; the part's filename is only its last
            // path segment.
            File file = new File(key_value.second);
            // A missing file throws FileNotFoundException, which writeBody logs, leaving the body
            // cut short.
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));

            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"" + "\r\n");
            outputStream.writeBytes("Content-Type: application/octet-stream" + "\r\n");
            outputStream.writeBytes("\r\n");

            // File bytes are copied unchanged under the octet-stream type, and the CRLF that
            // follows ends the part.
            IoUtils.copy(inputStream, outputStream);

            outputStream.writeBytes("\r\n");

            inputStream.close();
        }
    }

    /**
     * Null until a send has got a response.
     */
    public String getResponseMessage() {
        return responseMessage;
    }


    public String getResponseBody() {
        return responseBody;
    }


    /**
     * 0 until a send has got a response, since the field starts at the int default.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Milliseconds a read may block, applied to connections opened after this call.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

}

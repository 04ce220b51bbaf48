/*
 * Wraps HttpURLConnection and java.net.http for GET, form POST, multipart upload and raw-body POST
 * or PATCH requests. GET and form POST go through createConnection, which rebuilds the address
 * with an escaped path and adds the escaped parameters to the query or body. It also sets headers
 * from a per-call copy of defaultValues, checks the status and collects Set-Cookie values before
 * the caller reads the returned stream. Uploads and blobs go through execPost, where an
 * OutputWriterType first adds its headers in init and then writes the body in exec; PATCH is
 * passed on to execPatch. GET, form POST and blob requests copy defaultValues at call time, so
 * changing it affects later calls only.
 */
package com.ixnovia.io;

import com.ixnovia.apputils.Base64EncoderDecoder;
import com.ixnovia.apputils.CopyUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class HttpUtils {

  public final ProxyConfiguration proxy = new ProxyConfiguration();

  /**
   * Per-instance defaults: timeouts in seconds, status-code tolerance, and the inherited header
   * fields that GET, form POST and blob requests copy before use.
   */
  public static class HttpUtilsDefaultValues extends HttpUtils.CommonHeaderFields {

    public int WaitConnectSeconds = 10;
    public int WaitReadSeconds = 30;
    /**
     * The short post overloads use both flags; the full get takes ignore404Errors as a parameter
     * but still reads ignore204Errors from here.
     */
    public boolean ignore404Errors = false;
    public boolean ignore204Errors = true;
  }

  public final HttpUtilsDefaultValues defaultValues = new HttpUtilsDefaultValues();

  /**
   * Shared by all instances; apply turns a parameter map into the escaped string sent as query or
   * form body, and createConnection treats a null result as no parameters.
   */
  private static StringTool.ConvertUrlAddressParamsToString getAddressParams = new StringTool.ConvertUrlAddressParamsToString();

  /**
   * Form POST with the default user agent and read timeout and no extra headers or cookies.
   */
  public InputStream post(String urlAddress, Map params) throws Exception {
    Map<String, String> postHeaderParams = null;
    return post(urlAddress, params, postHeaderParams,
      defaultValues.UserAgent, null, defaultValues.WaitReadSeconds, null);
  }

  public InputStream get(String urlAddress, Map params) throws Exception {
    HttpCookie sessionCookie = null;
    return get(urlAddress, params, sessionCookie, defaultValues.WaitReadSeconds);
  }

  /**
   * Copies the response body to output in chunks of kbyteChunks KiB, so 4 reads up to 4096 bytes
   * at a time, and zero or a negative value gives 1 KiB. getOrPost true means GET. Each chunk is
   * flushed, the response stream is closed, and output is left open for the caller.
   */
  public void save(String urlAddress, Map params, boolean getOrPost, OutputStream output, int kbyteChunks) throws Exception {
    DataInputStream input = new DataInputStream(getOrPost ? get(urlAddress, params) : post(urlAddress, params));

    byte[] chunk = new byte[(kbyteChunks > 0 ? kbyteChunks : 1) * 1024];
    try {
      int readBytes = 0;
      while ((readBytes = input.read(chunk)) > 0) {
        output.write(chunk, 0, readBytes);
        output.flush();
      }
    } finally {
      input.close();
    }
  }

  /**
   * Creates or truncates saveFile and streams the response into it in 1 KiB chunks, closing the
   * file even when the request fails.
   */
  public void save(String urlAddress, Map params, boolean getOrPost, String saveFile) throws Exception {
    FileOutputStream fos = new FileOutputStream(saveFile);
    try {
      save(urlAddress, params, getOrPost, fos, 1);
    } finally {
      fos.close();
    }
  }

  /**
   * A 404 here always throws Exception404 and is never returned as null.
   */
  public InputStream get(String urlAddress, Map<String, ? extends Object> addressParams, HttpCookie sessionCookie, int readTimeoutSec) throws Exception {

    Map<String, String> headerParams = null;
    boolean ignore404Errors = false;
    return get(urlAddress, addressParams, headerParams,
      defaultValues.UserAgent, sessionCookie, readTimeoutSec, null, ignore404Errors);
  }

  public InputStream get(String urlAddress, Map<String, ? extends Object> addressParams,
      Map<String, String> headerParams, String userAgent, HttpCookie sessionCookie, int readTimeoutSec, List<HttpCookie> outputCookies,
      boolean ignore404Errors) throws Exception {

    // A fresh copy keeps a per-call userAgent from changing defaultValues.
    CommonHeaderFields commonHeaders = new HttpUtils.CommonHeaderFields();
    commonHeaders.copyFrom(defaultValues);
    if (userAgent != null) {
      commonHeaders.UserAgent = userAgent;
    }

    try {
      HttpURLConnection urlConn = createConnection(true, urlAddress,
        addressParams, headerParams, commonHeaders,
        makeCookieList(sessionCookie), outputCookies,
        defaultValues.WaitConnectSeconds, readTimeoutSec, ignore404Errors, defaultValues.ignore204Errors);

      return urlConn.getInputStream();
    } catch (FileNotFoundException streamNotFound) {
      if (ignore404Errors) {
        return null;
      }
      throw new Exception404(urlAddress, streamNotFound);
    }
  }

  /**
   * Same per-call header copy as get, but 404 and 204 tolerance come from defaultValues and there
   * is no FileNotFoundException handling, so with ignore404Errors set a 404 reaches the caller as
   * the exception from getInputStream.
   */
  public InputStream post(String urlAddress, Map<String, ? extends Object> addressParams,
      Map<String, String> postHeaderParams, String userAgent, HttpCookie sessionCookie, int readTimeoutSec, List<HttpCookie> outputCookies) throws Exception {

    CommonHeaderFields commonHeaders = new HttpUtils.CommonHeaderFields();
    commonHeaders.copyFrom(defaultValues);
    if (userAgent != null) {
      commonHeaders.UserAgent = userAgent;
    }

    HttpURLConnection urlConn = createConnection(false, urlAddress,
      addressParams, postHeaderParams, commonHeaders,
      makeCookieList(sessionCookie), outputCookies,
      defaultValues.WaitConnectSeconds, readTimeoutSec, defaultValues.ignore404Errors, defaultValues.ignore204Errors);

    return urlConn.getInputStream();
  }

  /**
   * Never returns null: no cookie gives an empty list, which encodes to an empty string, so no
   * Cookie header is sent.
   */
  private static List<HttpCookie> makeCookieList(HttpCookie cookie) {
    ArrayList<HttpCookie> result = new ArrayList<HttpCookie>();
    if (cookie != null) {
      result.add(cookie);
    }
    return result;
  }

  public static class DeconstructedPartsOfTheEndpoint {

    public final String schemeInfo;
    public final String hostInfo;
    public final String pathInfoMaybeInvalid;

    public DeconstructedPartsOfTheEndpoint(String url) {
      final String NOTHING = "";
      int doubleSlash = url.indexOf("//");
      if (doubleSlash > -1) {
        schemeInfo = url.substring(0, doubleSlash + 2);
        doubleSlash += 2;
      } else {
        schemeInfo = NOTHING;
        doubleSlash = 0;
      }
      // url = hostinfo?paramsoptional      or maybe    hostinfo/path#maybeanchor
      int firstSlash = url.indexOf('/', doubleSlash);
      if (firstSlash > -1) {
        hostInfo = url.substring(doubleSlash, firstSlash);
        // The pre-increment skips the slash, so the path never starts with '/'; getValidPathInfo
        // puts it back.
        pathInfoMaybeInvalid = url.substring(++firstSlash);
      } else {
        // assume no path info; maybe there are url params
        hostInfo = url.substring(doubleSlash);
        pathInfoMaybeInvalid = NOTHING;
      }
    }

    @Override
    public String toString() {
      return getSchemeAndHostInfo() + pathInfoMaybeInvalid;
    }

    public String getSchemeAndHostInfo() {
      return schemeInfo + hostInfo;
    }

    /**
     * Tracing "a b/c?x=1#top": the fragment is dropped, the path "a b/c" becomes "/a%20b/c", and
     * "?x=1" is appended unchanged, giving "/a%20b/c?x=1". An empty path yields "/". Throws when
     * the path cannot form a URI.
     */
    public String getValidPathInfo() throws Exception {
      // let URI escape the path, then take the encoded form back out; a query is kept as it is,
      // and a fragment, which is never sent, is left off
      int fragment = pathInfoMaybeInvalid.indexOf('#');
      String pathInfo = fragment > -1 ? pathInfoMaybeInvalid.substring(0, fragment) : pathInfoMaybeInvalid;
      int query = pathInfo.indexOf('?');
      String path = query > -1 ? pathInfo.substring(0, query) : pathInfo;
      // This URI constructor needs a scheme and host for an absolute path; only the quoted path is
      // read back.
      URI uri = new URI("http", "x", "/" + path, null);
      return uri.toURL().getPath() + (query > -1 ? pathInfo.substring(query) : "");
    }
  }

  /**
   * Opens and sends the request and checks its status before returning the connection, so callers
   * only read the body. get_or_post true means GET and false means POST. Timeouts arrive in
   * seconds and are converted to milliseconds, where 0 means no timeout for HttpURLConnection.
   */
  private HttpURLConnection createConnection(boolean get_or_post,
      String endPoint_maybeinvalid,
      Map<String, ? extends Object> addressParams, Map<String, String> postHeaderParams,
      CommonHeaderFields commonHeaders, List<HttpCookie> inputCookies, List<HttpCookie> outputCookies,
      int CONNECT_TIMEOUT_SEC, int READ_TIMEOUT_SEC, boolean ignore404Errors, boolean ignore204Errors) throws Exception {

    DeconstructedPartsOfTheEndpoint dpote = new DeconstructedPartsOfTheEndpoint(endPoint_maybeinvalid);
    final StringBuilder validAddress = new StringBuilder(dpote.getSchemeAndHostInfo());
    validAddress.append(dpote.getValidPathInfo());

    String Escaped_Address_Params = getAddressParams.apply(addressParams);

    if (get_or_post && Escaped_Address_Params != null) {
      // Parameters join an existing query with '&': "/p?x=1" plus "y=2" gives "/p?x=1&y=2".
      validAddress.append(validAddress.indexOf("?") > -1 ? '&' : '?');
      validAddress.append(Escaped_Address_Params);
    }
    URL url = new URL(validAddress.toString());

    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
    urlConn.setReadTimeout(READ_TIMEOUT_SEC * 1000);
    urlConn.setConnectTimeout(CONNECT_TIMEOUT_SEC * 1000);
    urlConn.setRequestMethod(get_or_post ? "GET" : "POST");
    urlConn.setUseCaches(false);

    // A caller's map is filled in place: common headers and Cookie are put into it and replace
    // entries of the same name.
    if (postHeaderParams == null) {
      postHeaderParams = new HashMap<String, String>();
    }
    if (commonHeaders.ContentType != null) {
      postHeaderParams.put("Content-Type", commonHeaders.ContentType);
    }
    if (commonHeaders.UserAgent != null) {
      postHeaderParams.put("User-Agent", commonHeaders.UserAgent);
    }
    if (commonHeaders.X_Version != null) {
      postHeaderParams.put("X-Version", commonHeaders.X_Version);
    }
    if (commonHeaders.Accept != null) {
      postHeaderParams.put("Accept", commonHeaders.Accept);
    }
    // Authorization is sent only when a scheme was set on it.
    if (commonHeaders.Authorization.isSet()) {
      postHeaderParams.put("Authorization", commonHeaders.Authorization.toString());
    }

    if (inputCookies != null) {
      String cookie = encodeCookies(inputCookies);
      if (cookie.length() > 0) {
        postHeaderParams.put("Cookie", cookie);
      }
    }
    for (Map.Entry<String, String> p : postHeaderParams.entrySet()) {
      urlConn.setRequestProperty(p.getKey(), p.getValue());
    }

    urlConn.setDoInput(true);
    // For POST the escaped parameters are the request body, written and closed before connect; a
    // POST without parameters sends no body.
    if (!get_or_post && Escaped_Address_Params != null) {
      // POST (get doesn't get an output stream at all)
      urlConn.setDoOutput(true);
      DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
      try {
        printout.writeBytes(Escaped_Address_Params);
        printout.flush();
      } finally {
        printout.close();
      }
    }

    // Has no effect when getOutputStream already opened the connection.
    urlConn.connect();

    // Status rules: 204 throws Exception204 unless ignore204Errors is set, other codes below 300
    // pass, 404 throws Exception404 unless ignore404Errors is set, and any other code of 300 or
    // more throws a plain Exception. Redirects that HttpURLConnection follows never reach this
    // check.
    int responseCode = urlConn.getResponseCode();
    if (responseCode == 204) {
      if (!ignore204Errors) {
        throw new Exception204(urlConn.getResponseMessage());
      }
    } else if (responseCode >= 300) {

      if (responseCode == 404) {
        if (!ignore404Errors) {
          throw new Exception404(validAddress.toString(), urlConn.getResponseMessage());
        }
      } else {
        throw new Exception("Server returned response code " + responseCode + ": " + urlConn.getResponseMessage());
      }
    }

    // Cookies are appended to the caller's list, and only after the status check passed. Header
    // names are case-insensitive, so "Set-cookie" counts too.
    if (outputCookies != null) {
      for (Map.Entry<String, List<String>> field : urlConn.getHeaderFields().entrySet()) {
        List<String> cookieFields = "Set-Cookie".equalsIgnoreCase(field.getKey()) ? field.getValue() : null;
        if (cookieFields != null) {
          for (String keyValue : cookieFields) {
            if (keyValue.length() > 0) {
              // HttpCookie.parse can return several cookies for one header value, so all of them
              // are added.
              outputCookies.addAll(HttpCookie.parse(keyValue));
            }
          }
        }
      }
    }
    return urlConn;
  }

  public static class Exception404 extends Exception {

    private static final long serialVersionUID = 1L;
    private final String address;

    private Exception404(String address, String msg) {
      super(msg);
      this.address = address;
    }

    /**
     * Wraps the FileNotFoundException, so the message becomes that exception's toString.
     */
    private Exception404(String address, FileNotFoundException fnf) {
      super(fnf);
      this.address = address;
    }

    public String getAddress() {
      return address;
    }

    @Override
    public String toString() {
      return "404 " + super.getMessage() + ": " + address;
    }
  }

  /**
   * Raised for a 204 response when ignore204Errors is off; it holds only the server's status
   * message.
   */
  public static class Exception204 extends Exception {

    private static final long serialVersionUID = 1L;

    private Exception204(String msg) {
      super(msg);
    }

    private Exception204(FileNotFoundException fnf) {
      super(fnf);
    }
  }

  /**
   * Body strategy for execPost: init runs after the other request headers are set, so headers it
   * sets take precedence, and exec then writes the whole body, either to the connection or, for
   * PATCH, to a memory buffer.
   */
  public interface OutputWriterType {

    void init(HttpURLConnection httpConn);

    void exec(OutputStream writer, CompletionCallback_SubtaskTracking callback) throws Exception;
  }

  /**
   * Reads the stream to its end as UTF-8 in 8 K-char steps and leaves it open for the caller.
   */
  public static String toString(InputStream inputStream) throws Exception {
    final int len = 8 * 1024;
    StringBuilder result = new StringBuilder();
    char[] buffer = new char[len];
    InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
    int counted;
    while ((counted = reader.read(buffer)) != -1) {
      result.append(buffer, 0, counted);
    }
    return result.toString();
  }

  /**
   * Returns lines without terminators, and null input gives an empty list. With includeBlankLines
   * false only zero-length lines are dropped, so a line of two spaces is kept.
   */
  public static List<String> toStringList(InputStream inputStream, boolean includeBlankLines) throws IOException {
    List<String> result = new ArrayList<String>();
    if (inputStream == null) {
      return result;
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        if (includeBlankLines) {
          result.add(line);
        } else {
          if (line.length() > 0) {
            result.add(line);
          }
        }
      }
    } finally { // the reader is not closed here
      reader = null;
    }
    return result;
  }

  /**
   * GET that copies the body to output in 1 KiB chunks with the default user agent; a 404 always
   * throws, so the stream is never null here. The response stream is closed and output is not.
   */
  public void get(String urlAddress, Map<String, String> addressParams, Map<String, String> headerParams, OutputStream output, HttpCookie sessionCookie, int readTimeoutSec) throws Exception {
    String userAgent = null;
    InputStream in = get(urlAddress, addressParams, headerParams, userAgent, sessionCookie, readTimeoutSec, null, false);
    DataInputStream input = new DataInputStream(in);
    byte[] chunk = new byte[1 * 1024];
    try {
      int readBytes = 0;
      while ((readBytes = input.read(chunk)) > 0) {
        output.write(chunk, 0, readBytes);
        output.flush();
      }
    } finally {
      input.close();
    }
  }

  /**
   * Joins cookies with "; " using each cookie's toString, so parsed version-0 cookies a=1 and b=2
   * give "a=1; b=2". Null or empty input gives "".
   */
  private static String encodeCookies(Iterable<HttpCookie> inputCookies) {
    if (inputCookies == null) {
      return "";
    }

    StringBuilder cookie = new StringBuilder();
    int i = 0;
    for (HttpCookie ck : inputCookies) {
      if (i > 0) {
        cookie.append("; ");
      }
      cookie.append(ck.toString());
      ++i;
    }
    return cookie.toString();
  }

  /**
   * Multipart file upload that rejects a missing or empty file before connecting. Headers start
   * from CommonHeaderFields' own defaults, not from defaultValues, so no default Authorization or
   * X-Version is sent, and the multipart Content-Type set in init replaces the form default.
   */
  public void postFile(Iterable<HttpCookie> inputCookies, String userAgent, String fileParamName, File file, String renamedFilename, String urlDestination,
      Map<String, ? extends Object> params, Map<String, String> headers,
      CompletionCallback_SubtaskTracking callback, Function<Object, Exception> err) throws Exception {

    if (!file.exists()) {
      throw new IOException("File does not exist: " + file.getAbsolutePath());
    } else if (file.length() == 0) {
      throw new IOException("File has zero bytes: " + file.getAbsolutePath());
    }

    FormDataOutputWriter outputType = new FormDataOutputWriter(params, fileParamName, renamedFilename, file);
    CommonHeaderFields commonHeaders = new HttpUtils.CommonHeaderFields();
    commonHeaders.UserAgent = userAgent;
    execPost("POST", inputCookies, commonHeaders, new URL(urlDestination), outputType, headers, callback, err);
  }

  /**
   * Same as postFile for a stream of unknown length; the part is named inputstream.dat unless
   * renamedFilename is given, and addFilePart closes the stream when done.
   */
  public void postStream(Iterable<HttpCookie> inputCookies, String userAgent, String fileParamName, InputStream in, String renamedFilename, String urlDestination,
      Map<String, ? extends Object> params, Map<String, String> headers,
      CompletionCallback_SubtaskTracking callback, Function<Object, Exception> err) throws Exception {

    FormDataOutputWriter outputType = new FormDataOutputWriter(params, fileParamName, renamedFilename, in);
    CommonHeaderFields commonHeaders = new HttpUtils.CommonHeaderFields();
    commonHeaders.UserAgent = userAgent;
    execPost("POST", inputCookies, commonHeaders, new URL(urlDestination), outputType, headers, callback, err);
  }

  /**
   * err receives the java.net.http.HttpResponse of the PATCH.
   */
  public void patchBlob(Iterable<HttpCookie> inputCookies, String contentType,
      String content, String urlDestination, Map<String, String> headers,
      Function<Object, Exception> err) throws Exception {
    execBlob("PATCH", inputCookies, contentType, content, urlDestination, headers, err);
  }

  public void postBlob(Iterable<HttpCookie> inputCookies, String contentType,
      String content, String urlDestination, Map<String, String> headers,
      Function<Object, Exception> err) throws Exception {

    execBlob("POST", inputCookies, contentType, content, urlDestination, headers, err);
  }

  /**
   * Sends content as the whole body with defaultValues' headers copied; a non-null contentType
   * replaces the default form type. No progress callback is used.
   */
  private void execBlob(String requestMethod, Iterable<HttpCookie> inputCookies, String contentType,
      String content, String urlDestination, Map<String, String> headers,
      Function<Object, Exception> err) throws Exception {
    BlobDataOutputWriter outputType = new BlobDataOutputWriter(content);
    CommonHeaderFields commonHeaders = new HttpUtils.CommonHeaderFields();
    commonHeaders.copyFrom(defaultValues);
    if (contentType != null) {
      commonHeaders.ContentType = contentType;
    }
    execPost(requestMethod, inputCookies, commonHeaders, new URL(urlDestination), outputType, headers, null, err);
  }

  /**
   * Header order matters: common headers first, then caller headers that may replace them, then
   * the body writer's init, then Cookie appended with addRequestProperty. responseParser gets the
   * HttpURLConnection and runs before the status check, so it can raise its own exception for an
   * error code; otherwise a status of 300 or more throws IOException.
   */
  private void execPost(String requestMethod, Iterable<HttpCookie> inputCookies, CommonHeaderFields commonHeaders,
      URL toUrl, OutputWriterType outputType, Map<String, String> headers,
      CompletionCallback_SubtaskTracking callback, Function<Object, Exception> responseParser) throws Exception {

    HttpURLConnection httpConn = (HttpURLConnection) toUrl.openConnection();
    // HttpURLConnection has no PATCH: the connection then only gathers the headers (see execPatch)
    if (!"PATCH".equals(requestMethod)) {
      httpConn.setRequestMethod(requestMethod);
    }
    httpConn.setUseCaches(false);
    httpConn.setDoOutput(true);
    httpConn.setDoInput(true);

    if (commonHeaders.ContentType != null) {
      httpConn.setRequestProperty("Content-Type", commonHeaders.ContentType);
    }

    if (commonHeaders.X_Version != null) {
      httpConn.setRequestProperty("X-Version", commonHeaders.X_Version);
    }

    if (commonHeaders.UserAgent != null) {
      httpConn.setRequestProperty("User-Agent", commonHeaders.UserAgent);
    }

    if (commonHeaders.Authorization.isSet()) {
      httpConn.setRequestProperty("Authorization", commonHeaders.Authorization.toString());
    }

    if (headers != null) {
      for (Map.Entry<String, String> e : headers.entrySet()) {
        httpConn.setRequestProperty(e.getKey(), e.getValue());
      }
    }
    outputType.init(httpConn);

    String cookie = encodeCookies(inputCookies);
    if (cookie.length() > 0) {
      httpConn.addRequestProperty("Cookie", cookie);
    }
    if ("PATCH".equals(requestMethod)) {
      execPatch(httpConn, outputType, callback, responseParser);
      return;
    }

    // Getting the output stream opens the connection, so every header must already be set.
    OutputStream writer = httpConn.getOutputStream();
    try {
      outputType.exec(writer, callback);
    } finally {
      try {
        int responseCode;
        // Runs even when exec threw; reading the response code completes the request, and once the
        // output stream was obtained the connection is disconnected whatever happens.
        responseCode = httpConn.getResponseCode();

        if (responseParser != null) {
          Exception e = responseParser.apply(httpConn);
          if (e != null) {
            throw e;
          }
        }

        if (responseCode >= 300) {
          throw new IOException("Server error " + responseCode + ": ERROR");
        }
      } finally {
        httpConn.disconnect();
      }
    }
  }

  /**
   * Sends a real PATCH through java.net.http with the headers gathered on the unopened connection
   * and the same body. The response parser receives the HttpResponse, whose body is an InputStream.
   */
  private static void execPatch(HttpURLConnection httpConn, OutputWriterType outputType,
      CompletionCallback_SubtaskTracking callback, Function<Object, Exception> responseParser) throws Exception {
    // The whole body is buffered in memory because HttpRequest takes it as a byte array.
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    outputType.exec(body, callback);
    HttpRequest.Builder request = HttpRequest.newBuilder(httpConn.getURL().toURI())
        .method("PATCH", HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
    // Request properties can only be read from an unopened connection, and execPost never opens it
    // for PATCH.
    for (Map.Entry<String, List<String>> header : httpConn.getRequestProperties().entrySet()) {
      for (String value : header.getValue()) {
        request.header(header.getKey(), value);
      }
    }
    // A new HttpClient is built for each call, and the response body stream is handed to
    // responseParser and not closed here.
    HttpResponse<InputStream> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
    if (responseParser != null) {
      Exception e = responseParser.apply(response);
      if (e != null) {
        throw e;
      }
    }
    if (response.statusCode() >= 300) {
      throw new IOException("Server error " + response.statusCode() + ": ERROR");
    }
  }

  /**
   * Builds a multipart/form-data body: one part per params entry, then the file part, then the
   * closing boundary. The boundary is the current time in milliseconds as hex (255 ms would give
   * "ff"). init must run so the header carries the same boundary that exec writes.
   */
  public static class FormDataOutputWriter implements OutputWriterType {

    final String boundary = Long.toHexString(System.currentTimeMillis());
    private final Map<String, ? extends Object> params;
    final String fileParamName;
    final String renamedFilename;
    final HandleToPost file;

    FormDataOutputWriter(Map<String, ? extends Object> params, String fileParamName, String renamedFilename, File file) {
      this.params = params;
      this.fileParamName = fileParamName;
      this.renamedFilename = renamedFilename;
      this.file = new FileToPost(file);
    }

    FormDataOutputWriter(Map<String, ? extends Object> params, String fileParamName, String renamedFilename, InputStream in) {
      this.params = params;
      this.fileParamName = fileParamName;
      this.renamedFilename = renamedFilename;
      this.file = new InputStreamToPost(in);
    }

    @Override
    public void init(HttpURLConnection httpConn) {
      httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public void exec(OutputStream writer, CompletionCallback_SubtaskTracking callback) throws Exception {

      // Each field part is "--boundary", the Content-Disposition line, an empty line and the
      // value, each ended by CRLF; a null value gives an empty value line.
      for (Map.Entry<String, ? extends Object> e : params.entrySet()) {
        appendBoundary(writer, boundary);
        append(writer, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"");
        append(writer, null); // empty line!
        append(writer, (e.getValue() != null) ? e.getValue().toString() : null);
      }

      appendBoundary(writer, boundary);
      addFilePart(writer, "application/octet-stream", fileParamName, file, renamedFilename, callback);
      // Ends the line of file data before the closing delimiter "--boundary--".
      append(writer, null);

      // tail
      append(writer, "--" + boundary + "--");
    }
  }

  /**
   * Writes a string as the whole body in the platform default charset; init adds nothing, so
   * Content-Type comes from the common headers.
   */
  public static class BlobDataOutputWriter implements OutputWriterType {

    final String data;

    public BlobDataOutputWriter(String content) {
      data = content;
    }

    @Override
    public void init(HttpURLConnection httpConn) {
    }

    @Override
    public void exec(OutputStream writer, CompletionCallback_SubtaskTracking callback) throws Exception {
      writer.write(data.getBytes());
      writer.flush();
    }
  }

  /**
   * Source for the file part: getName supplies the default filename and openInputStream the bytes,
   * which addFilePart closes.
   */
  interface HandleToPost {

    String getName();

    InputStream openInputStream() throws IOException;
  }

  /**
   * Writes the part headers, with the filename defaulting to the handle's name and the field name
   * to "files", then copies the bytes in 16 KiB reads and reports each read's byte count to
   * callback. The source stream is closed even on failure.
   */
  private static void addFilePart(OutputStream writer, String mimeType, String uploadFileParamName,
      HandleToPost uploadFile, String renameFile,
      CompletionCallback_SubtaskTracking callback) throws Exception {

    final String fileName = (renameFile != null) ? renameFile : uploadFile.getName();
    if (uploadFileParamName == null) {
      uploadFileParamName = "files";
    }

    append(writer, "Content-Disposition: form-data; name=\"" + uploadFileParamName + "\"; filename=\"" + fileName + "\"");
    append(writer, "Content-Type: " + mimeType);
    append(writer, null);

    InputStream inputStream = uploadFile.openInputStream();
    try {
      byte[] buffer = new byte[16 * 1024];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        writer.write(buffer, 0, bytesRead);
        writer.flush();
        if (callback != null) {
          callback.progress(bytesRead);
        }
      }
    } finally {
      inputStream.close();
    }
  }

  private static void appendBoundary(OutputStream writer, final String boundary) throws IOException {
    append(writer, "--" + boundary); // hyphens required
  }

  /**
   * Writes the line and CRLF in the platform default charset and flushes; null writes only CRLF,
   * which is how blank separator lines are made.
   */
  private static void append(OutputStream writer, String line) throws IOException {
    if (line != null) {
      writer.write(line.getBytes());
    }
    writer.write("\r\n".getBytes());
    writer.flush();
  }

  /**
   * Opens a new FileInputStream on each call.
   */
  static class FileToPost implements HandleToPost {

    private final File f;

    private FileToPost(File f) {
      this.f = f;
    }

    @Override
    public InputStream openInputStream() throws IOException {
      return new FileInputStream(f);
    }

    @Override
    public String getName() {
      return f.getName();
    }

  }

  /**
   * Returns the same caller stream on every call, so its bytes can be read only once.
   */
  static class InputStreamToPost implements HandleToPost {

    private InputStream in;

    private InputStreamToPost(InputStream in) {
      this.in = in;
    }

    @Override
    public InputStream openInputStream() throws IOException {
      return in;
    }

    @Override
    public String getName() {
      return "inputstream.dat"; // not unique for multiple streams of course...
    }

  }

  public static void streamToFile(InputStream in, File tempFile) throws Exception {
    CopyUtils.copy(in, tempFile);
  }

  /**
   * Authorization value made of scheme and parameters, so setBearer("abc") gives "Bearer abc".
   * setBasic stores "user:password" encoded by Base64EncoderDecoder. isSet checks only the scheme.
   */
  public static class HttpAuthorizationHeader {

    public String scheme;
    public String parameters;

    public void setBasic(String userName, String password) {
      scheme = "Basic";
      parameters = Base64EncoderDecoder.encode(userName + ":" + password);
    }

    public void setBearer(String code) {
      scheme = "Bearer";
      parameters = code;
    }

    public boolean isSet() {
      return scheme != null;
    }

    @Override
    public String toString() {
      if (!isSet()) {
        return null;
      }
      return scheme + " " + parameters;
    }
  }

  /**
   * Header values for one request, where null fields are not sent. These initial values apply to
   * postFile and postStream, which start from a fresh instance; Accept is sent only by
   * createConnection.
   */
  public static class CommonHeaderFields {

    public String ContentType = "application/x-www-form-urlencoded";
    public String Accept = "text/html";
    public String UserAgent = null;
    public String X_Version = null;
    public final HttpAuthorizationHeader Authorization = new HttpAuthorizationHeader();

    /**
     * Copies the authorization strings into this object's own header instead of sharing the
     * other's, so later changes to defaultValues.Authorization do not reach a copy already made.
     */
    private void copyFrom(CommonHeaderFields other) {
      ContentType = other.ContentType;
      Accept = other.Accept;
      UserAgent = other.UserAgent;
      X_Version = other.X_Version;
      Authorization.scheme = other.Authorization.scheme;
      Authorization.parameters = other.Authorization.parameters;
    }
  }

}

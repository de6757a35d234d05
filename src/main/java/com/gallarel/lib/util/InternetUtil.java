package com.gallarel.lib.util;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain HTTP over HttpURLConnection. The result map holds "responseCode" (Integer), "responseBody"
 * (String) and "responseHeader" (header name to its list of values). Any
 * status, 403 included, is returned, not thrown.
 */
public class InternetUtil {

    private static final Pattern URL_PATTERN = Pattern.compile("^https?://([^/]*)(.*)$", Pattern.DOTALL);

    /**
     * The URL to open for url. A router URL's host is the gateway IP, without a port; the system
     * property luzongguan.router (host:port) replaces it. Every named host is a cloud host; the
     * property luzongguan.cloud (host:port) replaces it, and https is then spoken as http. Without
     * the property, and for an IP address with a port, the URL is used as written.
     */
    public static String redirect(String url) {
        Matcher matcher = URL_PATTERN.matcher(url);
        if (!matcher.matches()) {
            return url;
        }
        String host = matcher.group(1);
        String target = host.matches("[0-9.]*") ? System.getProperty("luzongguan.router")
                : host.matches(".*[A-Za-z].*") ? System.getProperty("luzongguan.cloud") : null;
        return target == null ? url : "http://" + target + matcher.group(2);
    }

    public static Map<String, Object> doGet(Context context, String url, Map<String, Object> headers,
                                            Map<String, Object> params) throws IOException, NoneNetworkErrorException {
        return doGet(context, url, headers, params, CommonConsts.DEFAULT_TIMEOUT_CONNECTION, CommonConsts.DEFAULT_TIMEOUT_SOCKET);
    }

    public static Map<String, Object> doGet(Context context, String url, Map<String, Object> headers,
                                            Map<String, Object> params, int connectTimeout, int readTimeout)
            throws IOException, NoneNetworkErrorException {
        if (params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(param.getKey(), CommonConsts.DEFAULT_CHARSET)).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), CommonConsts.DEFAULT_CHARSET));
            }
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection connection = open(context, url, headers, connectTimeout, readTimeout);
        connection.setRequestMethod(CommonConsts.REQUEST_METHOD_GET);
        return response(connection);
    }

    /**
     * Posts body as JSON written by Gson, so beans in it keep their serialized names. A null body
     * is sent as an empty object.
     */
    public static Map<String, Object> doPost(Context context, String url, HttpPostType type, Map<String, Object> headers,
                                             Map<String, Object> body) throws IOException, NoneNetworkErrorException {
        HttpURLConnection connection = open(context, url, headers, CommonConsts.DEFAULT_TIMEOUT_CONNECTION, CommonConsts.DEFAULT_TIMEOUT_SOCKET);
        connection.setRequestMethod(CommonConsts.REQUEST_METHOD_POST);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=" + CommonConsts.DEFAULT_CHARSET);
        OutputStream out = connection.getOutputStream();
        out.write(new Gson().toJson(body == null ? new HashMap<String, Object>() : body).getBytes(CommonConsts.DEFAULT_CHARSET));
        out.close();
        return response(connection);
    }

    private static HttpURLConnection open(Context context, String url, Map<String, Object> headers, int connectTimeout,
                                          int readTimeout) throws IOException, NoneNetworkErrorException {
        if (!CommonUtil.isOnline(context)) {
            throw new NoneNetworkErrorException("no network is connected");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        return connection;
    }

    private static Map<String, Object> response(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("responseCode", code);
            result.put("responseBody", read(code >= 400 ? connection.getErrorStream() : connection.getInputStream()));
            // Header names match in any case, as on Android; the status line (no name) is left out.
            Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            result.put("responseHeader", headers);
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The whole stream as text; "" for no stream.
     */
    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), CommonConsts.DEFAULT_CHARSET);
    }
}

/*
 * Builds and sends one HTTP request with the Apache client. Callers add name/value parameters,
 * then call send with GET, which URL-encodes them into the query string, or POST, which sends them
 * as a form body. executeRequest stores the status code, reason phrase and body text in fields.
 * Network and protocol errors are printed and swallowed, so getResponseBody returns null when
 * nothing arrived; only an unsupported encoding escapes, as a RuntimeException.
 */
package com.zendanix.weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpRequest
{
    /**
     * Stays null until a response with an entity arrives and is never reset, so a later failed
     * send leaves the earlier body in place.
     */
    private String responseBody;
    private ArrayList<NameValuePair> queryParams;
    private ArrayList<NameValuePair> headers;
    private String url;
    private int statusCode;
    private String reasonPhrase;

    public HttpRequest(String url)
    {
        this.url = url;
        queryParams = new ArrayList<NameValuePair>();
        headers = new ArrayList<NameValuePair>();
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n". Bytes are
     * decoded with the platform's default charset. On a read error the text read so far is
     * returned, and the stream is closed in every case.
     */
    private static String readStream(InputStream in)
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        try
        {
            String line;
            while((line = reader.readLine()) != null)
                sb.append(line).append("\n");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally{
	        try
	        {
	            in.close();
	        }
	        catch(IOException e)
	        {
	            e.printStackTrace();
	        }
	    }
        return sb.toString();
    }

    private void executeRequest(HttpUriRequest request)
    {
    	// Connection setup may take up to 5000 ms, and each socket read may wait up to 10000 ms.
    	BasicHttpParams HTTPparameters = new BasicHttpParams();
    	int timeoutConnection = 5000;
    	HttpConnectionParams.setConnectionTimeout(HTTPparameters, timeoutConnection);
    	int timeoutSocket = 10000;
    	HttpConnectionParams.setSoTimeout(HTTPparameters, timeoutSocket);
        // A new client is made for each request, and each path below shuts down its connection
        // manager.
        HttpClient client = new DefaultHttpClient(HTTPparameters);
        try
        {
            HttpResponse response = client.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            reasonPhrase = response.getStatusLine().getReasonPhrase();
            HttpEntity entity = response.getEntity();
            // A response without an entity leaves responseBody unchanged.
            if(entity != null)
            {
                InputStream instream = entity.getContent();
                responseBody = readStream(instream);
                instream.close();
            }
            client.getConnectionManager().shutdown();
        }
        catch(ClientProtocolException e)
        {
            client.getConnectionManager().shutdown();
            e.printStackTrace();
        }
        catch(IOException e)
        {
            client.getConnectionManager().shutdown();
            e.printStackTrace();
        }
    }
    public final String getResponseBody()
    {
        return responseBody;
    }
    public final void send(HttpMethod method)
    {
        try
        {
            switch (method)
            {
            case GET:
                // parameters go into the query string
                String param = "";
                // Builds the query; for parameters (a,"x y"),(b,"1") it gives "?a=x+y&b=1". The
                // length check is 1 right after "?", so no "&" goes before the first pair. Only
                // values are encoded, not names.
                if(!queryParams.isEmpty()){
                    param += "?";
                    for(NameValuePair value : queryParams)
                    {
                        if(param.length() > 1)
                            param += "&";
                        param += value.getName() + "=" + URLEncoder.encode(value.getValue(), "UTF-8");
                    }
                }
                // The query is appended directly, so url must not already contain its own "?".
                HttpGet get = new HttpGet(url + param);
                for(NameValuePair header : headers)
                {
                    get.addHeader(header.getName(), header.getValue());
                }
                executeRequest(get);
                break;
            case POST:
                // parameters go into a form-encoded body
                HttpPost post = new HttpPost(url);
                for(NameValuePair header : headers)
                {
                    post.addHeader(header.getName(), header.getValue());
                }
                // A body is attached only when there are parameters.
                if(!queryParams.isEmpty()) post.setEntity(new UrlEncodedFormEntity(queryParams, "UTF-8"));
                executeRequest(post);
                break;
            default:
                break;
            }
        }
        catch(UnsupportedEncodingException e)
        {
            // UTF-8 is always available, so this is wrapped as an unchecked exception.
            throw new RuntimeException(e);
        }
	}
    /**
     * Duplicate keys are kept in insertion order, and each one is sent.
     */
    public final void addParam(String key, String value)
    {
        queryParams.add(new BasicNameValuePair(key, value));
    }
}

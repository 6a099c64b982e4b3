// Stand-in for ksoap2's HttpTransportSE (ksoap2 is not obtainable here): POSTs the envelope over
// HttpURLConnection as SOAP 1.1 and parses the reply into the envelope.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws HttpResponseException, IOException, XmlPullParserException {
        byte[] body = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            int status = c.getResponseCode();
            if (status != 200 && status != 500) {
                throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
            }
            InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream();
            if (in == null) throw new HttpResponseException("HTTP status " + status + " without a body", status);
            try {
                XmlPullParserFactory f = XmlPullParserFactory.newInstance();
                f.setNamespaceAware(true);
                XmlPullParser p = f.newPullParser();
                p.setInput(in, "UTF-8");
                envelope.parse(p);
            } finally {
                in.close();
            }
        } finally {
            c.disconnect();
        }
    }
}

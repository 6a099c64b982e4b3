// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not obtainable here): writes a real SOAP 1.1
// request envelope for bodyOut and reads the return value of the response body.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** true: parameters are qualified with the method's namespace (.NET style); false: unqualified. */
    public boolean dotNet;
    public Object bodyOut;
    /** The text of the first element inside the response element, null when it had none. */
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    /** The request document: Envelope/Body/&lt;method xmlns=namespace&gt; with one child element per property. */
    public String toXml() {
        SoapObject so = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header />\n<v:Body>");
        String ns = escape(so.getNamespace() == null ? "" : so.getNamespace());
        sb.append(dotNet ? "<" + so.getName() + " xmlns=\"" + ns + "\">" : "<n0:" + so.getName() + " xmlns:n0=\"" + ns + "\">");
        for (int i = 0; i < so.names.size(); i++) {
            Object v = so.values.get(i);
            String n = so.names.get(i);
            sb.append('<').append(n).append(v == null ? " />" : ">" + escape(String.valueOf(v)) + "</" + n + ">");
        }
        sb.append(dotNet ? "</" + so.getName() + ">" : "</n0:" + so.getName() + ">");
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads a response document; a SOAP Fault becomes an IOException carrying its faultstring. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace()))) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("no SOAP Body in response");
        }
        if (p.nextTag() != XmlPullParser.START_TAG) return;
        boolean fault = "Fault".equals(p.getName());
        int depth = p.getDepth();
        String faultString = null;
        while (p.next() != XmlPullParser.END_DOCUMENT && p.getDepth() >= depth) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            if (!fault) {
                bodyIn = p.nextText();
                return;
            }
            if ("faultstring".equals(p.getName())) faultString = p.nextText();
        }
        if (fault) throw new IOException("SoapFault: " + faultString);
    }

    public Object getResponse() {
        return bodyIn;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

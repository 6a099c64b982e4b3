// Part of the server stand-in (the real backend can't be had): one answer of a SOAP method.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** V_RESULT code and the text that goes Base64-encoded into V_REMARK. */
public final class Reply {
    public final String code;
    public final String text;

    private Reply(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public static Reply of(String code, String text) {
        return new Reply(code, text);
    }

    /** F0 with rows as {"rows":[...]}; extra top-level keys are not read by the client, so counts go into the rows. */
    public static Reply rows(List<? extends Map<String, String>> rows) {
        return rowsAs("F0", rows);
    }

    public static Reply rowsAs(String code, List<? extends Map<String, String>> rows) {
        JSONArray arr = new JSONArray();
        for (Map<String, String> row : rows) arr.put(new JSONObject(row));
        return new Reply(code, "{\"rows\":" + arr + "}");
    }

    /** F0 with one row, sent as a plain object (as {"rows":[..]} when a value holds '[', which the client would misread). */
    public static Reply row(Map<String, String> row) {
        return rowAs("F0", row);
    }

    public static Reply rowAs(String code, Map<String, String> row) {
        String json = new JSONObject(row).toString();
        return json.indexOf('[') == -1 ? new Reply(code, json) : new Reply(code, "{\"rows\":[" + json + "]}");
    }

    /** F0 with a message; the client turns a text without ':' into [{"return":text}]. */
    public static Reply ok(String message) {
        return new Reply("F0", message.replace(':', '：'));
    }

    /** F1: refused / nothing found, the message is shown to the user. */
    public static Reply fail(String message) {
        return new Reply("F1", message);
    }
}

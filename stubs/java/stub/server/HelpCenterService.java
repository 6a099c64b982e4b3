// Part of the server stand-in (the real backend can't be had): helpCenterService, the help documents.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpCenterService extends Service {
    public HelpCenterService(Store store) {
        super(store);
        on("getPdfList", new Method() {
            public Reply call(JSONObject req) {
                return pdfList(req);
            }
        });
    }

    @Override
    public String name() {
        return "helpCenterService";
    }

    /** V_BZ (document kind, the app asks "2"): rows V_YMWZSM (title) and V_FLAG (file name) of table helpDocs. */
    private Reply pdfList(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> d : store.where("helpDocs", "V_BZ", s(req, "V_BZ"))) {
            rows.add(pick(d, "V_YMWZSM", "V_YMWZSM", "V_FLAG", "V_FLAG"));
        }
        return Reply.rows(rows);
    }
}

// Part of the server stand-in (the real backend can't be had): GlYCCLService, deleting a station's own SMS template.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "smsTemplates": N_ID, V_JGBH, V_LX (1 入库, 2 催领, 3 移库), V_BT (title), V_NR (text with ~tag~NAME~/tag~
 * tags), C_SPZT (review: 0 passed, 1 waiting, 3 refused), V_SPQK (the reviewer's note), ZYBZ (1 = the one
 * in use for its type), D_TJSJ. Templates are written by DxService previewSubmitDxmb; review is the
 * backend's staff's work, so a template stays waiting until its C_SPZT is changed in the store.
 */
public class GlYCCLServiceTemplates extends Service {
    static final String PASSED = "0";
    static final String PENDING = "1";
    static final String REFUSED = "3";

    public GlYCCLServiceTemplates(Store store) {
        super(store);
        on("detachCustomDXMB", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> t = GlYCCLServiceTemplates.this.store.find("smsTemplates",
                        "V_JGBH", s(req, "V_JGBH"), "N_ID", s(req, "N_ID"));
                if (t == null) return Reply.fail("模板不存在");
                GlYCCLServiceTemplates.this.store.table("smsTemplates").remove(t);
                return Reply.ok("删除成功");
            }
        });
    }

    @Override
    public String name() {
        return "GlYCCLService";
    }
}

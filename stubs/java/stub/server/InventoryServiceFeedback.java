// Part of the server stand-in (the real backend can't be had): InventoryService's feedback (意见反馈) methods.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Table feedback: V_JGBH, V_LXDH, V_YJNR, V_YJLX (1 问题 / 2 建议), V_CLBZ (0 未处理 / 1 已处理), D_FKSJ, V_CLQK, D_CLSJ. */
public class InventoryServiceFeedback extends Service {
    public InventoryServiceFeedback(Store store) {
        super(store);
        on("feedbackSubmit", new Method() {
            public Reply call(JSONObject req) {
                return submit(req);
            }
        });
        on("feedbackList", new Method() {
            public Reply call(JSONObject req) {
                return list(req);
            }
        });
    }

    @Override
    public String name() {
        return "InventoryService";
    }

    /** V_JGBH, V_LXDH, V_YJNR, V_YJLX: stored unhandled, stamped now. */
    private Reply submit(JSONObject req) {
        if (store.station(s(req, "V_JGBH")) == null) return Reply.fail("机构编号不存在");
        if (s(req, "V_YJNR").isEmpty()) return Reply.fail("反馈内容不能为空");
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (String k : new String[]{"V_JGBH", "V_LXDH", "V_YJNR", "V_YJLX"}) row.put(k, s(req, k));
        row.put("V_CLBZ", "0");
        row.put("D_FKSJ", Store.now());
        row.put("V_CLQK", "");
        row.put("D_CLSJ", "");
        store.insert("feedback", row);
        return Reply.ok("提交成功");
    }

    /** V_JGBH + PAGE/PAGESIZE: the station's feedback, newest first; F1 when there is none (the app reads row 0's total). */
    private Reply list(JSONObject req) {
        List<Map<String, String>> all = new ArrayList<Map<String, String>>(store.where("feedback", "V_JGBH", s(req, "V_JGBH")));
        if (all.isEmpty()) return Reply.fail("暂无反馈记录");
        Collections.reverse(all);
        List<Map<String, String>> rows = page(req, all);
        if (rows.isEmpty()) return Reply.fail("暂无更多数据");
        return Reply.rows(rows);
    }
}

// Part of the server stand-in (the real backend can't be had): YjcxService's mail tracking (queryWlxx) from what the send-order methods recorded.
package stub.server;

import java.util.Map;

public class YjcxServiceTrace extends Service {
    public YjcxServiceTrace(Store store) {
        super(store);
        on("queryWlxx", req -> {
            StringBuilder text = new StringBuilder();
            for (Map<String, String> t : this.store.where("djTraces", "V_YJBH", s(req, "traceNo"))) {
                text.insert(0, t.get("D_SJ") + " " + t.get("V_NR") + "\n");
            }
            // One object {rows: text}: the app reads the trace text from row 0's "rows".
            if (text.length() == 0) return Reply.fail("当前运单号暂无物流信息");
            Map<String, String> row = new java.util.LinkedHashMap<String, String>();
            row.put("rows", text.toString().trim());
            return Reply.row(row);
        });
    }

    @Override
    public String name() {
        return "YjcxService";
    }
}

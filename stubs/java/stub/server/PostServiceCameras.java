// Part of the server stand-in (the real backend can't be had): PostService's high-speed cameras (高拍仪) of a station.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Table cameras: V_JGBH, V_MARK (the device number), V_YXBZ ("1" allowed, "0" banned), D_TJSJ. */
public class PostServiceCameras extends Service {
    public PostServiceCameras(Store store) {
        super(store);
        on("queryGpyList", new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> c : PostServiceCameras.this.store.where("cameras",
                        "V_JGBH", s(req, "V_JGBH"), "V_YXBZ", s(req, "V_YXBZ"))) {
                    rows.add(pick(c, "V_MARK", "V_MARK", "D_TJSJ", "D_TJSJ"));
                }
                return Reply.rows(rows);
            }
        });
        on("getGpyInfo", new Method() {
            public Reply call(JSONObject req) {
                return add(req);
            }
        });
        on("banGpyRight", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> c = PostServiceCameras.this.store.find("cameras",
                        "V_JGBH", s(req, "V_JGBH"), "V_MARK", s(req, "V_MARK"), "V_YXBZ", "1");
                if (c == null) return Reply.fail("未找到该高拍仪");
                c.put("V_YXBZ", "0");
                return Reply.ok("已禁用");
            }
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** V_JGBH + V_MARK: allows the device for the station; a device allowed for another station is refused. */
    private Reply add(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), mark = s(req, "V_MARK");
        if (mark.isEmpty()) return Reply.fail("请输入设备编号");
        for (Map<String, String> c : store.where("cameras", "V_MARK", mark, "V_YXBZ", "1")) {
            return Reply.fail(jgbh.equals(c.get("V_JGBH")) ? "该高拍仪已添加" : "该高拍仪已绑定其他站点");
        }
        Map<String, String> c = store.find("cameras", "V_JGBH", jgbh, "V_MARK", mark);
        if (c == null) {
            c = new LinkedHashMap<String, String>();
            c.put("V_JGBH", jgbh);
            c.put("V_MARK", mark);
            store.insert("cameras", c);
        }
        c.put("V_YXBZ", "1");
        c.put("D_TJSJ", Store.now());
        return Reply.ok("添加成功");
    }
}

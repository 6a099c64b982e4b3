// Part of the server stand-in (the real backend can't be had): SettingService mailTransfer, moving a parcel in stock to another shelf (移库).
package stub.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Moves a parcel of the "parcels" table (see Store) that is in stock to the shelf and layer asked for; its
 * new slot V_YJHH follows the station's numbering rule ("shelfRules", as PostServiceIntake gives slots at
 * intake) and the item number counts on in "itemCounters"; a slot another parcel in stock holds is passed over. The pickup code stays (the app sends its
 * sub-account as C_UPMM, never a request for a new code).
 */
public class SettingServiceMove extends Service {
    public SettingServiceMove(Store store) {
        super(store);
        on("mailTransfer", this::transfer);
    }

    @Override
    public String name() {
        return "SettingService";
    }

    /** V_JGBH, V_YJHM, V_HJH, V_CH, V_WH (typed item number, else the next one), C_UPMM: the moved parcel's row. */
    private Reply transfer(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), hjh = s(req, "V_HJH"), ch = s(req, "V_CH"), wh = s(req, "V_WH");
        Map<String, String> p = store.find("parcels", "V_JGBH", jgbh, "V_YJHM", s(req, "V_YJHM"), "V_YJZT", Store.STOCK);
        if (p == null) return Reply.fail("邮件" + s(req, "V_YJHM") + "不在库，不能移库");
        if (hjh.isEmpty() || ch.isEmpty()) return Reply.fail("请先设置货架号和层号");
        Map<String, String> rule = store.find("shelfRules", "V_JGBH", jgbh);
        String gz = rule == null ? "2" : rule.get("V_HHGZ");
        String phone = p.get("V_SJRDH") == null ? "" : p.get("V_SJRDH"), yjhm = p.get("V_YJHM");
        String slot;
        if ("5".equals(gz) || "6".equals(gz)) {
            String tail = "5".equals(gz) ? phone : yjhm;
            slot = hjh + "-" + ch + "-" + tail.substring(Math.max(0, tail.length() - 4));
        } else {
            String day = Store.today();
            Map<String, String> counter = PostServiceIntake.counter(store, jgbh, "3".equals(gz) ? hjh + "-" + ch + "-" + day : hjh + "-" + ch);
            int n = wh.matches("\\d{1,4}") && Integer.parseInt(wh) > 0 ? Integer.parseInt(wh)
                    : Integer.parseInt(counter.get("N_LAST")) + 1;
            // the typed number is kept on the screen for the next parcel: a slot another parcel in stock holds passes on
            while (heldByAnother(jgbh, slot(gz, hjh, ch, n, p), p)) n++;
            counter.put("N_LAST", String.valueOf(Math.max(n, Integer.parseInt(counter.get("N_LAST")))));
            slot = slot(gz, hjh, ch, n, p);
            p.put("V_HHBH", String.valueOf(n));
        }
        p.put("V_HJH", hjh);
        p.put("V_CH", ch);
        p.put("V_YJHH", slot);
        return Reply.row(PostServiceIntake.parcelRow(p));
    }

    /** The slot of item number n on the shelf and layer under rule 3 (with the day), 4 (with the carrier) or the others. */
    private static String slot(String gz, String hjh, String ch, int n, Map<String, String> p) {
        String mmdd = new SimpleDateFormat("MMdd").format(new Date());
        return "3".equals(gz) ? hjh + "-" + ch + "-" + mmdd + "-" + n
                : "4".equals(gz) ? p.get("V_WLJP") + "-" + hjh + "-" + ch + "-" + n
                : hjh + "-" + ch + "-" + n;
    }

    private boolean heldByAnother(String jgbh, String slot, Map<String, String> p) {
        for (Map<String, String> o : store.where("parcels", "V_JGBH", jgbh, "V_YJHH", slot, "V_YJZT", Store.STOCK)) {
            if (o != p) return true;
        }
        return false;
    }
}

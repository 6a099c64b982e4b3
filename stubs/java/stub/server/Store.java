// Part of the server stand-in (the real backend can't be had): the in-memory state every method reads and changes.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named tables of rows (field → text). Each file stubs/seed/&lt;table&gt;.json (a JSON array of objects)
 * seeds the table of that name; tables no file names start empty. The server calls handlers one at a
 * time while holding this object's lock.
 * <p>
 * Tables and the fields handlers rely on:
 * <ul>
 * <li>stations: V_JGBH, V_PASSWORD (lower-case md5 hex), profile V_JGMC/V_LXRXM/V_SJHM/V_LXDH/V_YYSJ/V_LXDZ,
 *     V_GPSJD/V_GPSWD, region V_SFDM.. V_QXMC, V_XZQH, C_CQBZ (A 农村/B 城市), parent V_TDJGBH/V_TDJGMC,
 *     street V_TOWNCODE/V_BELONGTOWNS/V_JDWHBZ/V_WHCS, N_ZLTS (days in stock before a parcel counts as 滞留),
 *     N_YQFZ/D_YQKS/D_YQJS (the overdue threshold; both in IWclyjServiceThresholds)…</li>
 * <li>managers: GLYORGID (login), GLYPASSWORD (md5 hex), V_SJHM, and the fields loginGly answers.</li>
 * <li>carriers: V_WLGSID, V_JC (code as the app's WlgsDb uses it), V_MC (name).</li>
 * <li>stationCarriers: V_JGBH, V_WLGSMC, V_WLGSJP: the carriers a station works with.</li>
 * <li>parcels: V_YJLSH (id), V_JGBH, V_YJHM, V_WLGS (carrier name), V_WLJP (its code), V_WLGSID, V_SJRXM,
 *     V_SJRDH (full mobile), V_YJHH (slot, e.g. "3-2-15": shelf-layer-item number by the station's rule),
 *     V_HJH/V_CH (shelf and layer; empty under rule 1 "date + number"), V_HHBH (item number), V_LQMM
 *     (6-digit pickup code, unique among the station's stock), V_YJZT (STOCK/PICKED/RETURNED/REFUSED/
 *     TRANSFERRED/PREADVISED), D_JKRQ (arrival), D_CKSJ (picked up), D_THRQ (returned); times as
 *     "yyyy-MM-dd HH:mm:ss". Intake (PostServiceIntake) also sets V_TDJGBH, XYD_YJLY, V_ACCOUNT,
 *     V_CZYGH, C_DXFSBZ; C_YCBZ "1" = received as abnormal mail; C_DXZT "1" once the arrival SMS went out;
 *     refusals C_JQYY/V_QTJQYY/D_JQRQ; V_QDH = the carrier's list number of a pre-advised parcel.</li>
 * <li>carrierThresholds: V_JGBH, V_WLJP, V_FZ: a carrier's own 滞留 threshold at the station (SettingServiceThresholds).</li>
 * <li>shelfRules, shelves, itemCounters: the station's numbering rule and shelf layers (PostServiceIntake).</li>
 * <li>waybillRules (V_WLJP, V_GZ regex): which carrier a waybill number belongs to.</li>
 * <li>messages: SMS sent (MessageServiceArrival); smsTemplates, smsTypes, smsChoices: SMS templates.</li>
 * <li>notices (V_GGBT, V_GGNR, D_FBSJ, V_VERSION, optional V_JGBH), towns (V_QXDM, V_TOWNCODE, V_TOWNNAME),
 *     versions (V_BZ, V_VERSIONID, V_GXNR), errorLogs (written by jlcwxx).</li>
 * </ul>
 */
public class Store {
    public static final String STOCK = "0";
    public static final String PICKED = "1";
    public static final String RETURNED = "2";
    /** Refused by the station at arrival (拒收). */
    public static final String REFUSED = "3";
    /** Taken in stock by another station (abnormal mail received there). */
    public static final String TRANSFERRED = "4";
    /** Announced by the carrier (its list number V_QDH), not yet arrived. */
    public static final String PREADVISED = "9";

    private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
    private long lastId;

    /** Loads every *.json file of the seed folder. */
    public static Store load(File seedDir) throws IOException, JSONException {
        File[] files = seedDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".json");
            }
        });
        if (files == null) throw new FileNotFoundException("seed folder " + seedDir.getAbsolutePath());
        Store store = new Store();
        for (File f : files) {
            JSONArray arr = new JSONArray(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            List<Map<String, String>> table = store.table(f.getName().substring(0, f.getName().length() - 5));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    row.put(k, o.isNull(k) ? "" : o.get(k).toString());
                }
                table.add(row);
            }
        }
        return store;
    }

    /** The table (created empty when unknown); rows are live and may be changed in place. */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, String>>();
            tables.put(name, t);
        }
        return t;
    }

    /** Rows whose fields equal the given values: pairs (field, value). */
    public synchronized List<Map<String, String>> where(String table, String... fieldAndValue) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table(table)) {
            boolean match = true;
            for (int i = 0; i < fieldAndValue.length && match; i += 2) {
                match = fieldAndValue[i + 1].equals(row.get(fieldAndValue[i]));
            }
            if (match) out.add(row);
        }
        return out;
    }

    /** The first matching row or null. */
    public synchronized Map<String, String> find(String table, String... fieldAndValue) {
        List<Map<String, String>> rows = where(table, fieldAndValue);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Appends a row and returns it. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        table(table).add(row);
        return row;
    }

    public Map<String, String> station(String jgbh) {
        return find("stations", "V_JGBH", jgbh);
    }

    /** A new unique id: date and time digits plus a counter, e.g. "20240301093015001". */
    public synchronized String nextId() {
        long id = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) * 1000;
        lastId = Math.max(lastId + 1, id);
        return String.valueOf(lastId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Lower-case hex MD5 of the UTF-8 text (how passwords and signs travel). */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

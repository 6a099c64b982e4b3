/*
 * Shows the details of one order taken from a HashMap that the launching Intent carries under
 * "data". initView copies the map's entries into a private DjyjxxInfo holder, formatting money
 * fields to two decimals, then fills the screen's TextViews from that holder. Empty money and
 * weight values are read as zero before formatting. The block of extra item details is hidden
 * unless the package name contains one specific character.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;

import java.util.HashMap;

public class DjyjxqHnAcitivity extends NewBaseActivity {
    private Context context;
    private TextView tv_jjrxm,tv_jjrdh,tv_jjrdz,tv_sjrxm,tv_sjrdh,tv_sjrdz,
            tv_ddbh,tv_zfje,tv_bjje,tv_xdsj,tv_zfsj,tv_ywcpdm,tv_bzmc,tv_njmc,
            tv_wptj,tv_yjzl,tv_wlqk;
    private LinearLayout layout_njxx;
    private HashMap<String,String> map;
    private String yjhm = "";
    private ImageButton ib_right;
    @Override
    public int getContentLayoutID() {
        return R.layout.layout_djyjxq_hn;
    }

    @Override
    public void initView() {
        context = DjyjxqHnAcitivity.this;
        ib_right = findViewById(R.id.ib_header_right);
        ib_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_print_white));
        setTitle("订单详情");
        setLeftBtn();
        tv_jjrxm = findViewById(R.id.tv_jjrxm_yjxq_hn);
        tv_jjrdh = findViewById(R.id.tv_jjrdh_yjxq_hn);
        tv_jjrdz = findViewById(R.id.tv_jjrdz_yjxq_hn);
        tv_sjrxm = findViewById(R.id.tv_sjrxm_yjxq_hn);
        tv_sjrdh = findViewById(R.id.tv_sjrdh_yjxq_hn);
        tv_sjrdz = findViewById(R.id.tv_sjrdz_yjxq_hn);
        tv_ddbh = findViewById(R.id.tv_ddbh_yjxq_hn);
        tv_zfje = findViewById(R.id.tv_zfje_yjxq_hn);
        tv_bjje = findViewById(R.id.tv_bjje_yjxq_hn);
        tv_xdsj = findViewById(R.id.tv_xdsj_yjxq_hn);
        tv_zfsj = findViewById(R.id.tv_zfsj_yjxq_hn);
        tv_ywcpdm = findViewById(R.id.tv_ywcpdm_yjxq_hn);
        tv_bzmc = findViewById(R.id.tv_bzmc_yjxq_hn);
        tv_njmc = findViewById(R.id.tv_njmc_yjxq_hn);
        tv_wptj = findViewById(R.id.tv_wptj_yjxq_hn);
        tv_yjzl = findViewById(R.id.tv_yjzl_yjxq_hn);
        tv_wlqk = findViewById(R.id.tv_wlqk_yjxq_hn);
        layout_njxx = findViewById(R.id.lin_njxx);
        // The caller must put a HashMap<String,String> under "data", and the cast is unchecked.
        // The keys whose values get length() or indexOf() called on them (N_BKJE, N_TKJE, N_YSZZF,
        // N_BJJE, N_YJZL, V_WPMC) must be present in the map.
        map = (HashMap<String,String>)getIntent().getSerializableExtra("data");

        DjyjxxInfo info = new DjyjxxInfo();
        info.setDdbh(map.get("V_DDBH"));
        info.setDdzt(map.get("V_DDZT"));
        // Each money field turns an empty string into "0" before parsing, so "" becomes "0.00" and
        // "3.5" becomes "3.50". A value that is not numeric makes Double.valueOf throw
        // NumberFormatException.
        info.setBkje(String.format("%.2f",Double.valueOf(map.get("N_BKJE").length() == 0?"0":map.get("N_BKJE"))));
        info.setTkje(String.format("%.2f",Double.valueOf(map.get("N_TKJE").length() == 0?"0":map.get("N_TKJE"))));
        info.setZzf(String.format("%.2f",Double.valueOf(map.get("N_YSZZF").length() == 0?"0":map.get("N_YSZZF"))));
        info.setJjrdh(map.get("V_JJRDH"));
        info.setJjrxm(map.get("V_JJRXM"));
        info.setXdrq(map.get("XDRQ"));
        info.setZfzt(map.get("V_ZFZT"));
        info.setYwcpmc(map.get("V_YWCPMC"));
        info.setYjhm(map.get("V_YJBH"));
        // The address parts are joined with no separator. A missing part appears as the text
        // "null", because string concatenation renders null that way.
        info.setJjrdz(map.get("V_JJRSFMC")+map.get("V_JJRCSMC")+map.get("V_JJRQXMC")+map.get("V_JJRDZ"));
        info.setSjrxm(map.get("V_SJRXM"));
        info.setSjrdh(map.get("V_SJRDH"));
        info.setSjrdz(map.get("V_SJRSFMC")+map.get("V_SJRCSMC")+map.get("V_SJRQXMC")+map.get("V_SJRDZ"));
        info.setBjje(map.get("N_BJJE"));
        // Order time and xdrq are both read from XDRQ, so the two holder fields always carry the
        // same value.
        info.setXdsj(map.get("XDRQ"));
        info.setZfsj(map.get("D_ZFSJ"));
        info.setBzmc(map.get("V_WPMC"));
        info.setNjmc(map.get("V_NJLXMC"));
        info.setWptj(map.get("V_TJGG"));
        info.setYjzl(map.get("N_YJZL"));
        // zje is N_YSZZF plus N_BKJE, with each empty value counted as zero; for example "10" and
        // "2.5" give "12.50".
        info.setZje(String.format("%.2f",Double.valueOf(map.get("N_YSZZF").length() == 0?"0":map.get("N_YSZZF"))+Double.valueOf(map.get("N_BKJE").length() == 0?"0":map.get("N_BKJE"))));
        tv_jjrxm.setText(info.getJjrxm());
        tv_jjrdh.setText(info.getJjrdh());
        tv_jjrdz.setText(info.getJjrdz());
        tv_sjrxm.setText(info.getSjrxm());
        tv_sjrdh.setText(info.getSjrdh());
        tv_sjrdz.setText(info.getSjrdz());
        tv_ddbh.setText(info.getDdbh());
        // The paid amount shown here recomputes the same sum from the already formatted zzf and
        // bkje strings, so "10.00" and "2.50" display as "12.50元".
        tv_zfje.setText(String.format("%.2f",Double.valueOf(info.getZzf().length() == 0?"0":info.getZzf())+Double.valueOf(info.getBkje().length() == 0?"0":info.getBkje()))+"元");
        // The insured amount is parsed from the raw N_BJJE value, so an empty value displays as
        // "0.00元".
        tv_bjje.setText(String.format("%.2f",Double.valueOf(info.getBjje().length() == 0?"0":info.getBjje()))+"元");
        tv_xdsj.setText(info.getXdsj());
        tv_zfsj.setText(info.getZfsj());
        tv_ywcpdm.setText(info.getYwcpmc());
        tv_bzmc.setText(info.getBzmc());
        // The extra-details views are filled only when the package name contains this character.
        // Otherwise the whole lin_njxx layout is set to GONE, so its views keep whatever text the
        // layout file gives them and take up no space.
        if(info.getBzmc().indexOf("物") != -1){
            tv_njmc.setText(info.getNjmc());
            tv_wptj.setText(info.getWptj());
        }else{
            layout_njxx.setVisibility(View.GONE);
        }
        // weight is given in grams
        tv_yjzl.setText(Float.parseFloat(info.getYjzl().length() == 0?"0":info.getYjzl())/1000f + "kg");
    }
    /**
     * Plain string holder for one order's display values. Every field starts as an empty string,
     * so a field that is never set reads as "" rather than null. A setter that is given null still
     * stores null.
     */
    private class DjyjxxInfo {
        private String jjrxm = "";
        private String jjrdh = "";
        private String ddbh = "";
        private String xdrq = "";
        private String ddzt = "";
        private String zfzt = "";
        private String bkje = "";
        private String zzf = "";
        private String tkje = "";
        private String ywcpmc = "";
        private String zje = "";
        private String yjhm = "";
        private String jjrdz = "";
        private String sjrxm = "";
        private String sjrdh = "";
        private String sjrdz = "";
        private String bjje = "";
        private String xdsj = "";
        private String zfsj = "";
        private String bzmc = "";
        private String njmc = "";
        private String wptj = "";
        private String yjzl = "";

        public String getJjrdz() {
            return jjrdz;
        }

        public void setJjrdz(String jjrdz) {
            this.jjrdz = jjrdz;
        }

        public String getSjrxm() {
            return sjrxm;
        }

        public void setSjrxm(String sjrxm) {
            this.sjrxm = sjrxm;
        }

        public String getSjrdh() {
            return sjrdh;
        }

        public void setSjrdh(String sjrdh) {
            this.sjrdh = sjrdh;
        }

        public String getSjrdz() {
            return sjrdz;
        }

        public void setSjrdz(String sjrdz) {
            this.sjrdz = sjrdz;
        }

        public String getBjje() {
            return bjje;
        }

        public void setBjje(String bjje) {
            this.bjje = bjje;
        }

        public String getXdsj() {
            return xdsj;
        }

        public void setXdsj(String xdsj) {
            this.xdsj = xdsj;
        }

        public String getZfsj() {
            return zfsj;
        }

        public void setZfsj(String zfsj) {
            this.zfsj = zfsj;
        }

        public String getBzmc() {
            return bzmc;
        }

        public void setBzmc(String bzmc) {
            this.bzmc = bzmc;
        }

        public String getNjmc() {
            return njmc;
        }

        public void setNjmc(String njmc) {
            this.njmc = njmc;
        }

        public String getWptj() {
            return wptj;
        }

        public void setWptj(String wptj) {
            this.wptj = wptj;
        }

        public String getYjzl() {
            return yjzl;
        }

        public void setYjzl(String yjzl) {
            this.yjzl = yjzl;
        }

        public String getYjhm() {
            return yjhm;
        }

        public void setYjhm(String yjhm) {
            this.yjhm = yjhm;
        }

        public String getZje() {
            return zje;
        }

        public void setZje(String zje) {
            this.zje = zje;
        }

        public String getZzf() {
            return zzf;
        }

        public void setZzf(String zzf) {
            this.zzf = zzf;
        }

        public String getTkje() {
            return tkje;
        }

        public void setTkje(String tkje) {
            this.tkje = tkje;
        }

        public String getYwcpmc() {
            return ywcpmc;
        }

        public void setYwcpmc(String ywcpmc) {
            this.ywcpmc = ywcpmc;
        }

        public String getBkje() {
            return bkje;
        }

        public void setBkje(String bkje) {
            this.bkje = bkje;
        }

        public String getJjrxm() {
            return jjrxm;
        }

        public void setJjrxm(String jjrxm) {
            this.jjrxm = jjrxm;
        }

        public String getJjrdh() {
            return jjrdh;
        }

        public void setJjrdh(String jjrdh) {
            this.jjrdh = jjrdh;
        }

        public String getDdbh() {
            return ddbh;
        }

        public void setDdbh(String ddbh) {
            this.ddbh = ddbh;
        }

        public String getXdrq() {
            return xdrq;
        }

        public void setXdrq(String xdrq) {
            this.xdrq = xdrq;
        }

        public String getDdzt() {
            return ddzt;
        }

        public void setDdzt(String ddzt) {
            this.ddzt = ddzt;
        }

        public String getZfzt() {
            return zfzt;
        }

        public void setZfzt(String zfzt) {
            this.zfzt = zfzt;
        }
    }
}

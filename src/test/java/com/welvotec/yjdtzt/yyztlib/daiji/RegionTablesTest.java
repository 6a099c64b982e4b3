/*
 * Checks the local province, city and county tables that app start-up fills, and that the rural
 * dataset keys counties by city name. In each test, building the login activity seeds the tables.
 * everyCityHasCounties then walks the five seeded province codes and requires every city under
 * them to own at least one county.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.DsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.SfDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.XsDb;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztLoginActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local region tables (province, city, county) the sender/recipient screens read. */
@RunWith(RobolectricTestRunner.class)
public class RegionTablesTest {
    /**
     * The province codes whose cities and counties are walked; the province table itself must hold
     * 31 rows.
     */
    private static final String[] SEEDED = {"110000", "120000", "310000", "500000", "510000"};

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Fails and names the city when looking up by its code finds no counties.
     */
    private static void everyCityHasCounties() {
        for (String sfdm : SEEDED) {
            for (DsDb city : DsDb.selectAllDsBySfdm(sfdm)) {
                List<XsDb> counties = XsDb.selectAllXsByDsdm(city.getDsdm());
                assertFalse(city.getDsmc() + " has no counties", counties.isEmpty());
            }
        }
    }

    @Test
    public void theStartSeedsProvincesCitiesAndCounties() {
        // Building the login activity runs the start-up that fills the region tables.
        Robolectric.buildActivity(YyztLoginActivity.class).setup();
        List<SfDb> provinces = SfDb.selectAllSf();
        assertNotNull(provinces);
        assertEquals(31, provinces.size());
        boolean sichuan = false;
        // Sichuan must appear under code 510000 with the name 四川省.
        for (SfDb p : provinces) sichuan |= p.getSfdm().equals("510000") && p.getSfmc().equals("四川省");
        assertTrue(sichuan);
        everyCityHasCounties();
        boolean wuhou = false;
        // Looking up counties by the city code 510100 must yield 武侯区 with code 510107.
        for (XsDb x : XsDb.selectAllXsByDsdm("510100")) wuhou |= x.getXzqh().equals("510107") && x.getXsmc().equals("武侯区");
        assertTrue(wuhou);
    }

    /** Rural stations (C_CQBZ A) key cities by name: the county table must follow the same key. */
    @Test
    public void theRuralDatasetKeysCountiesByCityName() {
        Robolectric.buildActivity(YyztLoginActivity.class).setup();
        // Clears both cities and counties, then reloads both with argument 1. After that, counties
        // must be found by the city's name rather than its code.
        DsDb.deleteAllDsDb();
        LitePal.deleteAll(XsDb.class);
        DsDb.initDsDb(1);
        XsDb.initXsDb(1);
        everyCityHasCounties();
        // Relies on load order: the fourth county listed under 成都市 is 武侯区.
        assertEquals("武侯区", XsDb.selectAllXsByDsdm("成都市").get(3).getXsmc());
    }
}

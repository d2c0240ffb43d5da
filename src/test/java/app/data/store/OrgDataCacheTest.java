/*
 * Checks the selection cache singleton. An organisation selected from an authority is stored under
 * the key built from both, and a group put straight into the group map counts as data. The notice
 * selection JSON carries the authority in "org" and the group in "custom", while the group
 * selection JSON has no "custom" at all. clear() then empties everything.
 */
package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrgDataCacheTest {

    @Before
    public void setUp() {
        // A fresh application instance is set before the cache is touched. The cache is cleared
        // because the singleton keeps its state across tests.
        WhistleApplication.instance = new WhistleApplication();
        OrgDataCache.getInstance().clear();
    }

    @Test
    public void groupSelectionCarriesOnlyOrganisationsAndUsers() {
        OrgDataCache cache = OrgDataCache.getInstance();
        AuthorityListBean.Authority auth = new AuthorityListBean().new Authority();
        auth.setAuthority_id("5");
        auth.setRecv_user_lable("teacher");
        OrgInfoBean org = new OrgInfoBean();
        org.setOrganization_id("12");
        // Only this call puts the organisation into the cache; the containsKey check below relies
        // on it.
        org.setSelectedFrom(auth, true);
        CustomOrgListBean.GroupInfo group = new CustomOrgListBean.GroupInfo();
        // The group is put into the live map the getter returns, so it counts for hasData and
        // gives the one "custom" entry.
        cache.getGroupInfoMap().put("7", group);

        assertTrue(cache.hasData());
        assertTrue(cache.getOrgInfoMap().containsKey(OrgDataCache.buildOrgRecvKey(org, auth)));
        JsonObject forNotice = JsonParser.parseString(cache.getSelectedJson(OrgDataCache.SELECT_FOR_NOTICE)).getAsJsonObject();
        JsonObject forGroup = JsonParser.parseString(cache.getSelectedJson(OrgDataCache.SELECT_FOR_GROUP)).getAsJsonObject();
        assertEquals("5", forNotice.getAsJsonArray("org").get(0).getAsJsonObject().get("authority_id").getAsString());
        assertEquals(1, forNotice.getAsJsonArray("custom").size());
        // The group selection leaves out the "custom" key entirely, not just its contents.
        assertFalse(forGroup.has("custom"));

        cache.clear();
        // clear empties both the organisation and group maps, so hasData turns false.
        assertFalse(cache.hasData());
    }
}

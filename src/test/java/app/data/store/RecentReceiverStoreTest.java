/*
 * Checks how stored recent receivers are read back. parse picks a bean class from each item's
 * receiverType, keeps the order and drops unknown types. Text that is not JSON gives an empty
 * list. The second test checks that receiver ids are distinct per label.
 */
package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentReceiverStoreTest {

    @Test
    public void storedReceiversComeBackInOrderAsTheirKinds() {
        // The types 0, 2, 1 and 4 map to GroupInfo, OrgUserBean, OrgInfoBean and AuthLabelBean.
        // The 9 item is dropped, so five items give four.
        String json = "[{\"group_id\":\"7\",\"receiverType\":0},"
                + "{\"user_id\":\"u1\",\"receiverType\":2},"
                + "{\"organization_id\":\"12\",\"recv_user_lable\":\"teacher\",\"receiverType\":1},"
                + "{\"id\":\"x\",\"receiverType\":9},"
                + "{\"organization_id\":\"30\",\"receiverType\":4}]";
        List<BaseBean> list = RecentReceiverStore.parse(json);
        assertEquals(4, list.size());
        assertTrue(list.get(0) instanceof CustomOrgListBean.GroupInfo);
        assertTrue(list.get(1) instanceof OrgUserBean);
        assertTrue(list.get(2) instanceof OrgInfoBean);
        assertTrue(list.get(3) instanceof AuthLabelBean);
        // Malformed input yields an empty list instead of an exception.
        assertTrue(RecentReceiverStore.parse("not json").isEmpty());
    }

    @Test
    public void anOrganisationIsOneReceiverPerLabel() {
        RecentReceiverStore store = new RecentReceiverStore(WhistleApplication.instance);
        // Two items share organization_id 12 and differ only in recv_user_lable.
        List<BaseBean> list = RecentReceiverStore.parse(
                "[{\"organization_id\":\"12\",\"recv_user_lable\":\"teacher\",\"receiverType\":1},"
                        + "{\"organization_id\":\"12\",\"recv_user_lable\":\"student\",\"receiverType\":1}]");
        // Different ids let the same organisation appear once per label among recent receivers.
        assertNotEquals(store.getReceiverId(list.get(0)), store.getReceiverId(list.get(1)));
    }
}

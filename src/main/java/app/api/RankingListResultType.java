/*
 * Gson type token for a DataObject holding a PointsListBean parameterized with RankingBean
 * entries.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.PointsListBean;
import com.prirarix.whistle.common.entity.RankingBean;
import com.prirarix.whistle.common.http.DataObject;

public class RankingListResultType extends
		TypeToken<DataObject<PointsListBean<RankingBean>>> {

	public RankingListResultType(ServerApi serverApi) {
	}
}

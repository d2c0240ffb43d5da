/*
 * Gson type token used to deserialize a DataObject response wrapping a CardResultBean.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CardResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class CardResultType extends TypeToken<DataObject<CardResultBean>> {

	public CardResultType(ServerApi serverApi) {
	}
}

/*
 * Gson type token for a DataObject wrapping a CardListResultBean, used by
 * UncollectCardOnSubscribe.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class CardListResultType extends TypeToken<DataObject<CardListResultBean>> {

	public CardListResultType(ServerApi serverApi) {
	}
}

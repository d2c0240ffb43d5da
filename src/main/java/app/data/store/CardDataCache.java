/*
 * Builds the card cache from two JSON strings in local preferences when an instance is
 * constructed: the saved card list and a url-to-data string map. A value that is missing, empty or
 * parses to null leaves the defaults, which are an empty result bean and an empty map.
 */
package app.data.store;

import android.text.TextUtils;

import app.database.LocalPrefs;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The home page's card cache, shared by the whole app: the card list last loaded and, by card url,
 * the data each card showed. Both are kept in the user's local preferences (key_card_app_list,
 * key_card_data_list) by whoever changes them, and read back here when the cache is built.
 */
public class CardDataCache {
    public static CardDataCache instance;

    /**
     * Filled with putAll rather than replaced, so this map object stays the one callers hold.
     */
    public Map<String, String> cardDataMap = new HashMap<>();
    public CardListResultBean cardListResult = new CardListResultBean();

    public CardDataCache() {
        String list = LocalPrefs.getString("key_card_app_list", null);
        if (!TextUtils.isEmpty(list)) {
            CardListResultBean saved = WhistleUtils.gson.fromJson(list, CardListResultBean.class);
            if (saved != null) {
                cardListResult = saved;
            }
        }
        String data = LocalPrefs.getString("key_card_data_list", null);
        if (!TextUtils.isEmpty(data)) {
            // The anonymous TypeToken subclass keeps the Map<String, String> type, which a plain
            // class literal would lose to erasure.
            Map<String, String> saved = WhistleUtils.gson.fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());
            if (saved != null) {
                cardDataMap.putAll(saved);
            }
        }
    }
}

package app.card;

import android.os.Handler;
import android.os.Looper;

import app.api.HttpTask;
import app.util.AppLogger;

import com.prirarix.whistle.common.entity.CardInfoBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CardView.CardView;

import java.util.Map;

/**
 * Loads card info from the card url and parses it to CardInfoBean on the main thread.
 * If parsing fails, CardInfoBean is cleared; the card view is refreshed either way.
 */
public class CardInfoLoader implements Runnable {

    public final CardView cardView;
    public String json;

    public CardInfoLoader(CardView cardView) {
        this.cardView = cardView;
        this.json = "";
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = cardView.requestParams();
            String url = cardView.appBean.getCard_url();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            HttpTask task = new HttpTask();
            // Only an https URL sets the encrypt flag; the check runs after the scheme is added.
            task.encrypt = url.startsWith("https:");
            this.json = HttpRequest.get(params, url, task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fetch runs off the main thread, so the result is handed to the main looper before
        // touching the view. A failed fetch still posts with json left as "".
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If parsing throws, cardInfo is reset to null instead of keeping the previous card
                    // data.
                    cardView.cardInfo = WhistleUtils.gson.fromJson(json, CardInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    cardView.cardInfo = null;
                    AppLogger.info(CardView.TAG, "loadCardInfo: json parse error --> " + json);
                }
                // Called whether or not parsing succeeded, so the view always redraws.
                cardView.refreshContent();
            }
        });
    }
}

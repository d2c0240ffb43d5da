/*
 * Gson type token capturing DataObject<QRCodeBean>, so a QR code response parses into that bean.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.my_card.QRCodeBean;

public class QRCodeResponseType extends TypeToken<DataObject<QRCodeBean>> {
    public QRCodeResponseType(ServerApi api) {
    }
}

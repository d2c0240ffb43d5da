/*
 * Gson type token that captures DataObject<QRCodeInfoBean> for parsing QR code info responses.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.http.DataObject;

public class QRCodeInfoResponseType extends TypeToken<DataObject<QRCodeInfoBean>> {
    public QRCodeInfoResponseType(ServerApi api) {
    }
}

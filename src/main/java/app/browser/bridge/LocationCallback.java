/*
 * Turns one AMap location update into a result for the pending GetLocationCommand it was built
 * with. A zero error code produces a JSON object of coordinates and address parts, and any other
 * code produces a failure message carrying the code and the SDK's error text. After either outcome
 * it asks the owning command to clear its location listener.
 */
package app.browser.bridge;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.prirarix.whistle.module.browser.sdk.GetLocationCommand;

import org.json.JSONObject;

import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

public final class LocationCallback implements AMapLocationListener {
    /**
     * Permission callback whose owner command receives the result and is then told to drop the
     * listener.
     */
    public final GetLocationCommand.LocationPermissionCallback command;

    public LocationCallback(GetLocationCommand.LocationPermissionCallback callback) {
        this.command = callback;
    }

    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        GetLocationCommand.LocationPermissionCallback callback = this.command;
        // Error code 0 is the only success case. Every value is stored as a string, numeric ones
        // included, so a latitude of 31.2 is stored as "31.2".
        if (aMapLocation.getErrorCode() == 0) {
            JSONObject jsonObject = new JSONObject();
            MiscUtilsKt.putString(jsonObject, "latitude", String.valueOf(aMapLocation.getLatitude()));
            MiscUtilsKt.putString(jsonObject, "longitude", String.valueOf(aMapLocation.getLongitude()));
            MiscUtilsKt.putString(jsonObject, "speed", String.valueOf(aMapLocation.getSpeed()));
            MiscUtilsKt.putString(jsonObject, "accuracy", String.valueOf(aMapLocation.getAccuracy()));
            MiscUtilsKt.putString(jsonObject, "address", aMapLocation.getAddress());
            MiscUtilsKt.putString(jsonObject, "province", aMapLocation.getProvince());
            MiscUtilsKt.putString(jsonObject, "city", aMapLocation.getCity());
            MiscUtilsKt.putString(jsonObject, "district", aMapLocation.getDistrict());
            MiscUtilsKt.putString(jsonObject, "street", aMapLocation.getStreet());
            MiscUtilsKt.putString(jsonObject, "streetNum", aMapLocation.getStreetNum());
            MiscUtilsKt.putString(jsonObject, "cityCode", aMapLocation.getCityCode());
            MiscUtilsKt.putString(jsonObject, "adCode", aMapLocation.getAdCode());
            callback.owner.sendSucceedResult(jsonObject);

        } else {
            GetLocationCommand locationCommand = callback.owner;
            // The failure text is the prefix, then the code in parentheses, then the SDK's error
            // info. For example, code 12 gives prefix + "12), " + info.
            StringBuilder newBuilderWith = StringHelper.newBuilderWith("定位失败(");
            newBuilderWith.append(aMapLocation.getErrorCode());
            newBuilderWith.append("), ");
            newBuilderWith.append(aMapLocation.getErrorInfo());
            locationCommand.sendFailedResult(newBuilderWith.toString());
        }
        // Reached on both branches, only after the result or the failure has been sent.
        callback.owner.clearLocationListener();
    }
}

/*
 * Shows a full-screen bottom popup with three linked wheels for choosing province, city and
 * district, filled from the R.xml.city resource. The constructor reads every province name, loads
 * the city-to-district map for the starting province, and places each wheel at the starting
 * values. LocationWheelListener refills the city and district wheels as the user scrolls, using
 * the cities that loadCities reads and caching them in areaCache. ConfirmClickListener reads the
 * final wheel positions and reports them through LocationCallback.
 */
package app.common.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.spinnerwheel.WheelVerticalView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.wheel.scroll.WheelChangedListener;
import app.common.widget.wheel.adapter.StringWheelAdapter;
import app.util.text.StringHelper;

/**
 * 地址选择控件
 */
public class LocationPickerDialog {

	public interface LocationCallback {
		void onLocation(String province, String city, String district);
	}

	public Activity activity;
	public PopupWindow popupWindow;
	public View contentView;
	public LocationCallback callback;
	/**
	 * This field is reassigned by each loadCities call, because a pull parser only reads forward
	 * and every search has to start again from the top of the resource.
	 */
	public XmlPullParser xmlParser;
	public List<String> provinces;

	public Button okButton;

	public String province;
	public String city;
	public String district;

	public StringWheelAdapter<String> provinceAdapter;
	public StringWheelAdapter<String> cityAdapter;
	public StringWheelAdapter<String> districtAdapter;

	public WheelVerticalView provinceWheel;
	public WheelVerticalView cityWheel;
	public WheelVerticalView districtWheel;

	
	/**
	 * This cache maps a province name to the city map that loadCities returned for it, which may
	 * be null. Only LocationWheelListener fills it; the constructor's first load is not stored
	 * here.
	 */
	public Map<String, Object> areaCache = new HashMap<String, Object>();

	public LocationPickerDialog(Activity activity, String province, String city, String district) {
		this.activity = activity;
		this.province = province;
		this.city = city;
		this.district = district;
		xmlParser = activity.getResources().getXml(R.xml.city);
		loadProvinces();
		WhistleUtils.hideSoftInput(activity);
		contentView = LayoutInflater.from(activity).inflate(R.layout.wheel_location_picker, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		StringHelper.setPopupBackground(0x8C000000, popupWindow);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		contentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Outside touch is enabled just below, so a tap on the content view's own
				// background closes the popup.
				if (popupWindow.isOutsideTouchable())
					popupWindow.dismiss();

			}
		});

		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// 使其聚集
		popupWindow.update();

		// The province wheel lists names in the order they appear in the XML.
		provinceAdapter = new StringWheelAdapter<String>(this.activity, toArray(provinces));
		// an unknown or empty province falls back to the first one for the city list only
		Map<String, List<String>> cityMap = loadCities(
				TextUtils.isEmpty(this.province) || provinces.indexOf(this.province) == -1
						? provinces.get(0) : this.province);
		cityAdapter = new StringWheelAdapter<String>(this.activity, toArray(cityMap.keySet()));

		// District fallback order: the given city's areas when it is a key of the map, otherwise
		// the first listed city's areas, otherwise an empty list.
		if (cityMap.containsKey(this.city)) {
			districtAdapter = new StringWheelAdapter<String>(this.activity, toArray(cityMap.get(this.city)));
		} else if (!TextUtils.isEmpty(cityAdapter.getItemText(0))) {
			districtAdapter = new StringWheelAdapter<String>(this.activity, toArray(cityMap.get(cityAdapter.getItemText(0).toString())));
		} else {
			districtAdapter = new StringWheelAdapter<String>(this.activity, new String[0]);
		}

		provinceWheel = (WheelVerticalView) contentView.findViewById(R.id.province);
		cityWheel = (WheelVerticalView) contentView.findViewById(R.id.city);
		districtWheel = (WheelVerticalView) contentView.findViewById(R.id.district);
		provinceWheel.dividerDrawable = this.activity.getResources().getDrawable(R.drawable.divider_hor);
		cityWheel.dividerDrawable = this.activity.getResources().getDrawable(R.drawable.divider_hor);
		districtWheel.dividerDrawable = this.activity.getResources().getDrawable(R.drawable.divider_hor);

		provinceWheel.setViewAdapter(provinceAdapter);
		cityWheel.setViewAdapter(cityAdapter);
		districtWheel.setViewAdapter(districtAdapter);

		// Each wheel starts at the adapter's index for the value passed to the constructor.
		provinceWheel.setCurrentItem(provinceAdapter.indexOf(this.province), false);
		cityWheel.setCurrentItem(cityAdapter.indexOf(this.city), false);
		districtWheel.setCurrentItem(districtAdapter.indexOf(this.district), false);

		WheelChangedListener listener = new LocationWheelListener(this);

		okButton = (Button) contentView.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new ConfirmClickListener(this));

		// The same listener is added to all three wheels, and it tells them apart by view id.
		provinceWheel.changingListeners.add(listener);
		cityWheel.changingListeners.add(listener);
		districtWheel.changingListeners.add(listener);
	}

	/**
	 * Collects the second attribute of each Province start tag, in document order. It stops at the
	 * closing China tag, or at the end of the document if that tag never appears. If parsing
	 * fails, the provinces read so far are kept.
	 */
	private void loadProvinces() {
		List<String> list = new ArrayList<String>();
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tag.equals("Province")) {
						list.add(xmlParser.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equals("China")) {
						this.provinces = list;
						return;
					}
				// Other end tags fall through to this break and parsing continues.
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.provinces = list;
	}

	/**
	 * Scans the resource from the start for the Province whose second attribute equals the
	 * argument. That province's City tags become keys and its Area tags fill their lists. The map
	 * is returned at that province's closing tag, and null is returned when no province matches or
	 * parsing fails. Because the result is a HashMap, its keys come out in hash order, not XML
	 * order.
	 */
	public final Map<String, List<String>> loadCities(String province) {
		xmlParser = activity.getResources().getXml(R.xml.city);
		Map<String, List<String>> map = null;
		List<String> list = null;

		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tag.equals("Province")) {
						if(province.equals(xmlParser.getAttributeValue(1)))
							map = new HashMap<String, List<String>>();
					} else if (tag.equals("City")) {
						if(map!=null){
							list = new ArrayList<String>();
							map.put(xmlParser.getAttributeValue(1), list);
						}	
					} else if (tag.equals("Area")) {
						// The list stays null until a City inside the matched province is reached,
						// so Area tags of earlier provinces are ignored.
						if (null != list) {
							if(null!=xmlParser.getAttributeValue(1))
								list.add(xmlParser.getAttributeValue(1));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equals("Province")) {
						if(null!=map)
							return map;
					}else{
						break;
					}
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the collection in iteration order. A null collection gives an empty array, which lets
	 * a wheel show nothing instead of failing.
	 */
	public final String[] toArray(Collection<String> collection) {
		if (collection == null) {
			return new String[0];
		}
		String[] array = new String[collection.size()];
		int i = 0;
		for (String item : collection) {
			array[i] = item;
			i++;
		}
		return array;
	}
}

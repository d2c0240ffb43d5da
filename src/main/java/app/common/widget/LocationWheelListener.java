/*
 * Reacts to wheel scrolling in the location picker by keeping the city and district wheels
 * consistent with the wheel above them. Each wheel is identified by comparing its view id with the
 * dialog's wheels, and every city map used passes through the dialog's areaCache.
 */
package app.common.widget;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

import java.util.List;
import java.util.Map;

import app.wheel.scroll.WheelChangedListener;

public class LocationWheelListener implements WheelChangedListener {
	
	public final LocationPickerDialog dialog;
    public LocationWheelListener(LocationPickerDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		
		// A province change replaces both lower lists. The city and district wheels go back to
		// their first entries, and the dialog's fields take those entries.
		if(wheel.getId() == dialog.provinceWheel.getId()) {
			Map<String,List<String>> cityMap ;
			dialog.province = dialog.provinceAdapter.getItemText(newValue).toString();
			if (dialog.areaCache.containsKey(dialog.province)) {
				cityMap = (Map<String, List<String>>) dialog.areaCache.get(dialog.province);
			} else {
				cityMap = dialog.loadCities(dialog.provinceAdapter.getItemText(newValue).toString());
				// A null result is cached too, so a province with no cities is not scanned again;
				// containsKey then returns true, and the empty-list branch below clears both
				// wheels.
				dialog.areaCache.put(dialog.provinceAdapter.getItemText(newValue).toString(), cityMap);
			}
			if (null != cityMap && !cityMap.isEmpty()) {
				String[] cityArr = dialog.toArray(cityMap.keySet());
				dialog.cityAdapter.items = cityArr;
				dialog.cityAdapter.notifyDataChanged();
				// The city map is non-empty at this point, so cityArr always has at least one
				// entry and the else branch runs.
				if (0 == cityArr.length) {
					dialog.districtAdapter.items = new String[0];
					dialog.districtAdapter.notifyDataChanged();
				} else {
					dialog.cityWheel.setCurrentItem(0, false);
					dialog.city = dialog.cityAdapter.getItemText(0).toString();
					dialog.districtAdapter.items = dialog.toArray(cityMap
							.get(dialog.city));
					dialog.districtAdapter.notifyDataChanged();
					dialog.districtWheel.setCurrentItem(0, false);
					dialog.district = dialog.districtAdapter.getItemText(0).toString();
				}
			} else {
				dialog.cityAdapter.items = new String[0];
				dialog.cityAdapter.notifyDataChanged();
				dialog.districtAdapter.items = new String[0];
				dialog.districtAdapter.notifyDataChanged();
				// With no cities, the fields are set to empty strings rather than left at the
				// previous province's values.
				dialog.city = "";
				dialog.district = "";
			}
		} else if (wheel.getId() == dialog.cityWheel.getId()) {
			dialog.city = dialog.cityAdapter.getItemText(newValue).toString();
			// The constructor never fills the cache, so the first city change for the starting
			// province loads its cities here.
			if (!dialog.areaCache.containsKey(dialog.province)) {
				Map<String, List<String>> cityMap = dialog
						.loadCities(dialog.province);
				dialog.areaCache.put(dialog.province, cityMap);
			}
			Map<String, List<String>> cityMap = (Map<String, List<String>>) dialog.areaCache
					.get(dialog.province);
			if (null != cityMap && null != cityMap.get(dialog.city)) {
				dialog.districtAdapter.items = dialog.toArray(cityMap
						.get(dialog.city));
				dialog.districtAdapter.notifyDataChanged();
			} else {
				dialog.districtAdapter.items = new String[0];
				dialog.districtAdapter.notifyDataChanged();
			}
		}

	}

}

/*
 * Builds an AlertDialog of two or three NumberPicker wheels from a list of provinces. The option
 * setters must be called before show(), which reads them while it builds the wheels. fill loads
 * area names into a wheel and preselects one by name. fillCities and fillCounties read the current
 * value of the wheel above to pick the list they show. On confirm, pick turns each wheel value
 * back into an area, and the callback receives province, city and county.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * Province / city / county picker: one wheel per level, side by side. With linkage, changing a
 * level refills the levels below it. The pick is reported to the callback on confirm.
 */
public class CityPickerDialog {

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean showAll;
    /**
     * When true, show() creates no county wheel, and the county reported on confirm is null.
     */
    private boolean twoLevel;
    /**
     * Applied to every wheel through setWrapSelectorWheel each time it is filled.
     */
    private boolean cyclic;
    /**
     * Read on each wheel change, so it can still be changed while the dialog is open.
     */
    private boolean linkage;
    /**
     * Layout weights by wheel index: setRatio(2, 1) gives weights 2, 1 and 1 to three wheels.
     */
    private float[] ratios;
    /**
     * Used only by the first fill in show(); later refills pass null and select the first entry.
     */
    private String selectedProvince, selectedCity, selectedCounty;
    private PickerListener callback;

    /**
     * countyWheel is null in two-level mode, and fillCounties and the confirm handler both check
     * for that.
     */
    private NumberPicker provinceWheel, cityWheel, countyWheel;

    public CityPickerDialog(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setTwoLevel(boolean twoLevel) {
        this.twoLevel = twoLevel;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    public void setRatio(float... ratios) {
        this.ratios = ratios;
    }

    /**
     * Preselects by area name; names not found select the first entry.
     */
    public void setSelected(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setCallback(PickerListener callback) {
        this.callback = callback;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = addWheel(layout, 0);
        cityWheel = addWheel(layout, 1);
        countyWheel = twoLevel ? null : addWheel(layout, 2);

        // The province wheel must be filled first, because fillCities reads its current value.
        fill(provinceWheel, provinces, selectedProvince);
        fillCities(selectedCity, selectedCounty);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    // With linkage off, the lower wheels keep their old lists; pick then clamps
                    // their values on confirm.
                    fillCities(null, null);
                }
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillCounties(null);
                }
            }
        });

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            Province province = provinces.get(provinceWheel.getValue());
                            City city = pick(province.getCities(), cityWheel);
                            // No county when there is no city or no county wheel.
                            County county = city == null || countyWheel == null ? null : pick(city.getCounties(), countyWheel);
                            callback.onAddressPicked(province, city, county);
                        }
                    }
                })
                .show();
    }

    private NumberPicker addWheel(LinearLayout layout, int index) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Missing or short ratios fall back to weight 1.
        float weight = ratios != null && index < ratios.length ? ratios[index] : 1f;
        layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    private void fillCities(String cityName, String countyName) {
        fill(cityWheel, provinces.get(provinceWheel.getValue()).getCities(), cityName);
        fillCounties(countyName);
    }

    private void fillCounties(String countyName) {
        if (countyWheel == null) {
            return;
        }
        City city = pick(provinces.get(provinceWheel.getValue()).getCities(), cityWheel);
        fill(countyWheel, city == null ? new ArrayList<County>() : city.getCounties(), countyName);
    }

    private void fill(NumberPicker wheel, List<? extends Area> areas, String selectedName) {
        // At least one slot, so an empty list still gives the wheel a valid range of 0..0, shown
        // as one blank entry.
        String[] names = new String[Math.max(areas.size(), 1)];
        names[0] = "";
        int selected = 0;
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getAreaName();
            // If a name appears twice, the last match wins; with no match, the first entry stays
            // selected.
            if (!TextUtils.isEmpty(selectedName) && selectedName.equals(names[i])) {
                selected = i;
            }
        }
        // The old names must not outnumber the new max while the range changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // Max is set only after min and before the new names, so the range and the displayed array
        // match when setDisplayedValues runs.
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(selected);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static <T> T pick(List<T> list, NumberPicker wheel) {
        // Clamps the wheel value to the list. A value of 5 over 3 cities picks index 2, and an
        // empty list gives null.
        return list.isEmpty() ? null : list.get(Math.min(wheel.getValue(), list.size() - 1));
    }
}

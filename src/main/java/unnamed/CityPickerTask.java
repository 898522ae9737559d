/*
 * Loads a province, city and county list from the bundled city.json asset on a background thread,
 * then on the UI thread opens a CityPickerDialog preselected with the codes given to execute. Up
 * to three string arguments flow into doInBackground, which records them as the preselection and
 * parses the asset. onPostExecute hands the parsed list to showPicker. setCallback, setShowAll and
 * setTwoLevel must be called before execute, because showPicker reads them when it builds the
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CityPickerTask  extends AsyncTask {
    /**
     * Preselection codes stay empty unless execute received them.
     */
    private String	provinceCode	= "";

    private String	cityCode		= "";

    private String	countyCode		= "";

    private CityPickerCallback callback;

    private Activity activity;

    private boolean showAll = false;

    private boolean twoLevel = false;

    public CityPickerTask(Activity context) {
        super();
        activity = context;
    }

    /**
     * Arguments map by position: one sets the province, two add the city and three add the county.
     * Zero or more than three arguments leave every code unchanged. Any failure to read or parse
     * the asset is printed and yields an empty list, which showPicker reports through
     * onCityDataEmpty.
     */
    protected ArrayList<Province> loadCityData(String... selectedCity) {
        if (selectedCity != null) {
            switch (selectedCity.length) {
                case 1:
                    provinceCode = selectedCity[0];
                    break;
                case 2:
                    provinceCode = selectedCity[0];
                    cityCode = selectedCity[1];
                    break;
                case 3:
                    provinceCode = selectedCity[0];
                    cityCode = selectedCity[1];
                    countyCode = selectedCity[2];
                    break;
            }
        }
        ArrayList<Province> data = new ArrayList<>();
        try {
            data.addAll(JsonUtils.parseArray(StreamUtils.readString(activity.getAssets().open("city.json")), Province.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public void setCallback(CityPickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Blanks the name and id of each county whose id is not exactly six characters. The copy holds
     * the same Province objects as plist, so the blanking also reaches the list given to the
     * dialog.
     */
    protected void showPicker(ArrayList<Province> plist) {
        CopyOnWriteArrayList<Province> list = new CopyOnWriteArrayList<Province>();
        list.addAll(plist);
        for (int i = 0; i < list.size(); i++) {
            Province p = list.get(i);
            for (int k = 0; k < p.getCities().size(); k++) {
                City c = p.getCities().get(k);
                for (int j = 0; j < c.getCounties().size(); j++) {
                    County currentCounty = c.getCounties().get(j);
                    if (currentCounty.getAreaId().length()!=6){
                        currentCounty.setAreaName("");
                        currentCounty.setAreaId("");
                    }
                }
            }
        }
        List<Province> temp = new ArrayList<>();
        temp.clear();
        temp.addAll(list);

       if (plist.size() > 0) {
            CityPickerDialog picker = new CityPickerDialog(activity, plist);
            picker.setShowAll(showAll);
            picker.setTwoLevel(twoLevel);
            picker.setCyclic(true); // 循环滚动
            picker.setLinkage(true); // 联动
            if(twoLevel){
                // Two columns split 1:2; the three-level layout below splits 2:3:3.
                picker.setRatio(1f/3f, 2f/3f); // 比例，总和 = 1
            }else{
                picker.setRatio(1f/4f, 3f/8f, 3f/8f); // 比例，总和 = 1
            }
            picker.setSelected(provinceCode, cityCode, countyCode);
            picker.setCallback(callback);
            picker.show();
        } else {
            callback.onCityDataEmpty();
        }
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setTwoLevel(boolean twoLevel) {
        this.twoLevel = twoLevel;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the raw Object[] into a String[]; a non-String argument makes the copy throw
        // ArrayStoreException.
        return loadCityData(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        // AsyncTask runs this on the UI thread, so the dialog is created there.
        showPicker((ArrayList)o);
    }


    /**
     * Adds to the picker callbacks a hook for the case where no provinces were loaded.
     */
    public interface CityPickerCallback extends PickerListener {
        void onCityDataEmpty();
    }
}

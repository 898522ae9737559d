package unnamed;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * Receives the province, city and county picked in CityPickerDialog.
 */
public interface PickerListener {

    void onAddressPicked(Province province, City city, County county);
}

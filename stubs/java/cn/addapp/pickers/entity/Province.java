// Stand-in for android-pickers (cn.addapp.pickers, not served by any registry): a province and its cities ("cities" in
// assets/city.json).
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area {
    private List<City> cities = new ArrayList<>();

    public List<City> getCities() {
        return cities;
    }
}

// Stand-in for android-pickers (cn.addapp.pickers, not served by any registry): a city and its counties ("counties" in
// assets/city.json).
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
    private List<County> counties = new ArrayList<>();

    public List<County> getCounties() {
        return counties;
    }
}

// Stand-in for android-pickers (cn.addapp.pickers, not served by any registry): the id and name every place of the
// province / city / county lists has; they are read by Gson from assets/city.json ("areaId", "areaName").
package cn.addapp.pickers.entity;

public abstract class Area {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}

/*
 * Plain holder for one update offer, filled by the default Gson parser through its field names or
 * by the setters. TaskManager reads versionNum, url, desc, versionName and force; time and
 * ignorable can be set but have no getter here.
 */
package unnamed;

/**
 * One update-check result: the offered version, where to get it and whether it must be taken.
 */
public class VersionInfo {
    private int versionNum;
    private String url;
    private String desc;
    private String versionName;
    private String time;
    /**
     * When true, the offer dialog has no way to dismiss it.
     */
    private boolean force;
    private boolean ignorable;

    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForce() {
        return force;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setIgnorable(boolean ignorable) {
        this.ignorable = ignorable;
    }
}

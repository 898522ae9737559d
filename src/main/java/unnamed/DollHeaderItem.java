package unnamed;

/**
 * Header row of the doll pictures list: the doll's name.
 */
public class DollHeaderItem {
    private String name;

    public DollHeaderItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

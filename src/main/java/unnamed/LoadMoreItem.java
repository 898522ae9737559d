/*
 * Data for the load-more row: state 0 means the next page has not been requested yet, and text is
 * the label shown.
 */
package unnamed;

public class LoadMoreItem {
    private int state=0;
    private String text="loading more";

    public LoadMoreItem(){

    }

    public LoadMoreItem(int state,String text){
        this.state = state;
        this.text = text;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }
}

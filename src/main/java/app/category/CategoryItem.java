/*
 * Holds the fixed data of one grid tile, set once in the constructor and read through getters; a
 * null url means no page is attached.
 */
package app.category;

/**
 * One tile of an entry grid: its name, its icon and the page it opens when no screen of its own
 * handles it.
 */
public class CategoryItem {

    private final String name;
    private final int imageRes;
    private final String url;

    public CategoryItem(String name, int imageRes, String url) {
        this.name = name;
        this.imageRes = imageRes;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getUrl() {
        return url;
    }
}

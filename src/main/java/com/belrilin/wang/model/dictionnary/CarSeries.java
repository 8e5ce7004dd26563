/*
 * Plain data holder for a category tree node, with no serialisation or logic. firstPy and imageUrl
 * can be set but have no getters, so only id, parentId, name, sortOrder and label can be read
 * back.
 */
package com.belrilin.wang.model.dictionnary;

/**
 * A node of the category tree (id, parent id, level as sort order); the label is the name of the
 * group it is shown under.
 */
public class CarSeries {

    /**
     * The fields start at 0 or null, and nothing here checks that parentId names an existing node.
     */
    private int id;
    private int parentId;
    private String name;
    private String firstPy;
    private String imageUrl;
    private int sortOrder;
    private String label;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstPy(String firstPy) {
        this.firstPy = firstPy;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

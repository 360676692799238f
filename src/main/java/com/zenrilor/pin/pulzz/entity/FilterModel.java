/*
 * Describes one selectable image filter: a display name, an icon resource id and the
 * ImageFilterTools filter type to apply.
 */
package com.zenrilor.pin.pulzz.entity;

import com.muzhi.camerasdk.library.filter.util.ImageFilterTools;

public class FilterModel {
    private String name;
    private int iconId;
    private ImageFilterTools.FilterType filterType;

    /**
     * Nothing is checked here, so a null name or filter type is stored as given. All three values
     * can still be changed through the setters.
     */
    public FilterModel(String name, int iconId, ImageFilterTools.FilterType filterType) {
        this.name = name;
        this.iconId = iconId;
        this.filterType = filterType;
    }


    public ImageFilterTools.FilterType getFilterType() {
        return filterType;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public void setFilterType(ImageFilterTools.FilterType filterType) {
        this.filterType = filterType;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }
}

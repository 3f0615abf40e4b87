/*
 * Holds one dish as strings, with getters and setters: id, name, two logo values, price and
 * description. It implements Serializable, so it can be written to a stream or passed as a
 * Serializable extra in an Intent or Bundle.
 */
package com.torleren.diyiketang.data;

import java.io.Serializable;

/**
 * 菜品
 */
public class CaiPinInfo implements Serializable {

    private String dishId;
    private String dishName;
    private String dishLogo;
    /**
     * A second logo field beside dishLogo; both are plain strings.
     */
    private String dishBigLogo;
    private String price;
    private String dDescription; // 菜品描述

    public String getDishId() {
        return dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishLogo() {
        return dishLogo;
    }

    public void setDishLogo(String dishLogo) {
        this.dishLogo = dishLogo;
    }

    public String getDishBigLogo() {
        return dishBigLogo;
    }

    public void setDishBigLogo(String dishBigLogo) {
        this.dishBigLogo = dishBigLogo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The accessors capitalise the field's first letter, giving getDDescription and
     * setDDescription for dDescription.
     */
    public String getDDescription() {
        return dDescription;
    }

    public void setDDescription(String dDescription) {
        this.dDescription = dDescription;
    }
}

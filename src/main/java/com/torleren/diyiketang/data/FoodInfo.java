/*
 * Data holder for one dish, with an id, a small logo, a name and a large image. The first three
 * fields are public, and their accessors use a lowercase letter after get and set, so code may
 * read them directly or through the methods.
 */
package com.torleren.diyiketang.data;

public class FoodInfo {

    public String foodId;//ID
    public String foodLogo;//头像(小图)
    public String foodName;//菜名
    private String foodBigLogo;//大图

    public String getFoodBigLogo() {
        return foodBigLogo;
    }

    public void setFoodBigLogo(String foodBigLogo) {
        this.foodBigLogo = foodBigLogo;
    }

    public String getfoodId() {
        return foodId;
    }

    public void setfoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getfoodLogo() {
        return foodLogo;
    }

    public void setfoodLogo(String foodLogo) {
        this.foodLogo = foodLogo;
    }

    public String getfoodName() {
        return foodName;
    }

    public void setfoodName(String foodName) {
        this.foodName = foodName;
    }
}

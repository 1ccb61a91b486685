package com.calretor.xiaosuo.bean;

/**
 * One row of a pick list (a day of the week in SelectWeekDialog): its name and whether it is
 * ticked.
 */
public class SelItem {

    private String name;
    private boolean check;

    public SelItem(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

/*
 * Holds one ad set as parallel lists, where index i of each list describes the same ad; initData
 * must run before any list is used.
 */
package com.mf.saiche;

import java.util.ArrayList;

class MyAdData {
    public ArrayList<String> Images;
    public ArrayList<String> Titles;
    public ArrayList<String> Click;
    public ArrayList<String> packagename;
    public ArrayList<Integer> weight;

    public void initData() {
        Images = new ArrayList<>();
        Titles = new ArrayList<>();
        Click = new ArrayList<>();
        packagename = new ArrayList<>();
        weight = new ArrayList<>();
    }
}

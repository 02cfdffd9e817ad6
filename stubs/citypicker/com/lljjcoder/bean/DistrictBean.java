/* Stand-in for the city picker library: a district (county) of the picker's region data. */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) { this.name = name; }

    public String getName() { return name; }

    @Override public String toString() { return name; }
}

// Stand-in for android-pickers (cn.addapp.pickers, not served by any registry): a county (district) of a city.
package cn.addapp.pickers.entity;

public class County extends Area {
}

/*
 * Data for one drawer row. The four-argument constructor delegates with color 0, so only the
 * five-argument form sets a text colour.
 */
package com.lorneto.offersbhen.model;

/**
 * A drawer menu row; color 0 keeps the row's default text colour.
 */
public class DrawerItem {
	public String title;
	public String subtitle;
	public int icon;
	/**
	 * Stored for callers; the adapter shown uses only icon, title and color.
	 */
	public int id;
	public int color;

	public DrawerItem(String title, String subtitle, int icon, int id) {
		this(title, subtitle, icon, id, 0);
	}

	public DrawerItem(String title, String subtitle, int icon, int id, int color) {
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
		this.id = id;
		this.color = color;
	}
}

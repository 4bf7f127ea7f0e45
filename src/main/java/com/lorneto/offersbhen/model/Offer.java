/*
 * Data filled field by field from the '#'-separated offers response. It is Serializable so that it
 * can be put into an Intent extra.
 */
package com.lorneto.offersbhen.model;

import java.io.Serializable;

/**
 * One offer (a catalogue of pages) of a store, handed between screens as "selected_offer".
 */
public class Offer implements Serializable {
	/**
	 * Fixed at 1L, so a serialized offer reads back as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String description;
	public int pageCount;
	public String startDate;
	public String endDate;
	public String imageUrl;
	public String detailsUrl;
	public String marketId;
	public String marketName;
	public String views;
	public String thumbName;
}

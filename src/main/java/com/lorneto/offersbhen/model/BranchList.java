/*
 * Groups a store's id and name with its array of branches, which BranchesAdapter shows one row
 * each.
 */
package com.lorneto.offersbhen.model;

/**
 * The branches of one store.
 */
public class BranchList {
	public String marketId;
	public String marketName;
	public Branch[] branches;
}

package com.zenvono.models;

/**
 * An item that a list or spinner row shows by its display name.
 */
public interface IAdapterModel {
	String getDisplayName();
}

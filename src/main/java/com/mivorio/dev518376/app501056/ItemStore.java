/*
 * Stores and fetches StoredItem objects keyed by an integer position.
 */
package com.mivorio.dev518376.app501056;

public interface ItemStore
{
	StoredItem get(int position);
	void put(int position, StoredItem item);
}

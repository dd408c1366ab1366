package com.mivorio.dev518376.app501056;

/**
 * An item kept in an ItemStore.
 */
public class StoredItem
{
}

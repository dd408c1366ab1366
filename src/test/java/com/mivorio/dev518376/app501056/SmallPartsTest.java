/*
 * Covers small helpers: the static audio receiver in InterstitialHelperBase, a SparseObjectPool
 * subclass whose hooks create plain objects and record recycling, and FlagUtil.isFlagSet.
 */
package com.mivorio.dev518376.app501056;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest
{
	/**
	 * createItem makes a fresh Object each time and recycleItem only records the item, so tests
	 * can compare identities and count recycles.
	 */
	static final class Pool extends SparseObjectPool<Object>
	{
		final List<Object> recycled = new ArrayList<Object>();

		Pool()
		{
			super(4, 2);
		}

		@Override
		protected Object createItem()
		{
			return new Object();
		}

		@Override
		protected void recycleItem(Object item)
		{
			recycled.add(item);
		}

		@Override
		protected Object[] newArray(int capacity)
		{
			return new Object[capacity];
		}
	}

	/** The hidden extra names are all "" here, so the state stands where the item would. */
	private static Intent playback(String state)
	{
		return new Intent("").putExtra("", state);
	}

	@Test
	public void audioReceiverRemembersOnePausedItemWhileTheFlagIsSet()
	{
		// The receiver works through static fields, so the test sets them directly and registers
		// for the empty action that playback intents carry; sendBroadcastSync delivers at once, so
		// each assertion follows its own broadcast.
		InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		InterstitialHelperBase.audioServiceReceiver = new InterstitialHelperBase.AudioServiceReceiver();
		InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioServiceReceiver, new IntentFilter(""));
		AudioItem earlier = new AudioItem();
		InterstitialHelperBase.pausedItem = earlier;
		InterstitialHelperBase.audioPausedFlag = true;

		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(playback("Playing"));
		assertSame(earlier, InterstitialHelperBase.pausedItem);
		assertTrue(InterstitialHelperBase.audioPausedFlag);
		// "Paused" while the flag is set must clear both the stored item and the flag, whereas
		// "Playing" left them alone.
		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(playback("Paused"));
		assertNull(InterstitialHelperBase.pausedItem);
		assertFalse(InterstitialHelperBase.audioPausedFlag);
		// With the flag now false, a further "Paused" must leave a restored item untouched.
		InterstitialHelperBase.pausedItem = earlier;
		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(playback("Paused"));
		assertSame(earlier, InterstitialHelperBase.pausedItem);
	}

	@Test
	public void poolGivesEachPositionItsItemDirectly()
	{
		Pool pool = new Pool();
		// With these sizes, positions 0 and 4 get separate items, and growing to 9 keeps the item
		// at 4 without recycling it.
		pool.ensureCapacity(5, 3);
		Object item = pool.get(4);
		assertSame(item, pool.get(4));
		assertNotSame(item, pool.get(0));
		pool.ensureCapacity(9, 3);
		assertSame(item, pool.get(4));
		assertTrue(pool.recycled.isEmpty());
	}

	@Test
	public void poolWrapsPositionsRecyclingOnCollisionAndKeepsOwnedItemsWhenGrown()
	{
		Pool pool = new Pool();
		// Under sizes 2 and 10 the test expects positions 5 and 1 to share a slot, so asking for 1
		// recycles the item held for 5 and hands that same object back.
		pool.ensureCapacity(2, 10);
		Object first = pool.get(5);
		assertSame(first, pool.get(5));
		assertTrue(pool.recycled.isEmpty());
		Object second = pool.get(1);
		assertSame(first, second);
		assertEquals(1, pool.recycled.size());

		Object other = pool.get(6);
		// Growing must keep the items owned by positions 1 and 6 and recycle nothing more.
		pool.ensureCapacity(6, 10);
		assertSame(second, pool.get(1));
		assertSame(other, pool.get(6));
		assertEquals(1, pool.recycled.size());
	}

	@Test
	public void flagIsSetExactlyWhenTheValue8Is()
	{
		// Only the 8 bit counts: 8 combined with other bits passes, while 7 and 16 lack it and
		// fail.
		assertTrue(FlagUtil.isFlagSet(8));
		assertTrue(FlagUtil.isFlagSet(8 | 1 | 32));
		assertFalse(FlagUtil.isFlagSet(7));
		assertFalse(FlagUtil.isFlagSet(16));
	}
}

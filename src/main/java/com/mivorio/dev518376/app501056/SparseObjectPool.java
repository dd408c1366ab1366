/*
 * Keeps reusable objects in an array and creates them lazily through createItem. For small sizes
 * it uses direct mode, where the position is the array index and positions is null. For larger
 * sizes it uses block mode: a position maps to position modulo the array length, and positions
 * records which position holds each slot. ensureCapacity records the size and picks the mode at
 * first allocation. get also works with no earlier call, starting in direct mode with blockSize
 * slots.
 */
package com.mivorio.dev518376.app501056;

import java.util.Arrays;

public abstract class SparseObjectPool<E>
{
	private E[] elements;
	private int[] positions;
	private int blockSize;
	private int minCapacity;
	private int size;

	protected SparseObjectPool(int blockSize, int minCapacity)
	{
		this.blockSize = blockSize;
		this.minCapacity = minCapacity;
	}

	protected abstract E createItem();
	protected abstract void recycleItem(E item);
	protected abstract E[] newArray(int capacity);

	public final void ensureCapacity(int minCapacity, int size)
	{
		if (elements == null || minCapacity <= elements.length)
		{
			// Nothing to grow.
		}
		else
		{
			// The array already exists and is smaller than minCapacity
			final int capacity = blockSize * ((minCapacity / blockSize) + 1);

			if (positions != null)
			{
				if (elements != null && elements.length >= positions.length)
				{
					// Re-map the array with the new capacity
					E[] newArray = newArray(capacity);
					int[] newPositions = new int[capacity];
					Arrays.fill(newPositions, -1);
					// Slots never given a position are recycled instead of copied; each mapped
					// item moves to position % capacity in the new array.
					for (int i = 0; i < positions.length; i++)
					{
						int position = positions[i];
						if (position == -1)
						{
							if (elements[i] != null)
							{
								recycleItem(elements[i]);
							}
						}
						else
						{
							int index = position % capacity;
							newArray[index] = elements[i];
							newPositions[index] = position;
						}
					}
					elements = newArray;
					positions = newPositions;
				}
				else
				{
					throw new IllegalStateException("positions.length > elements.length");
				}
			}
			else
			{
				if (elements != null)
				{
					// Without positions, grow to the new capacity and
					// keep the elements at their indexes.
					E[] newArray = newArray(capacity);
					System.arraycopy(elements, 0, newArray, 0, elements.length);
					elements = newArray;
				}
			}
		}

		if (elements == null)
		{
			// The mode is fixed at first allocation. For example, with this.minCapacity 20,
			// ensureCapacity(5, 15) gives a direct array of 15 slots. ensureCapacity(5, 50) with
			// blockSize 10 gives block mode with 10 slots.
			if (size <= Math.max(minCapacity, this.minCapacity))
			{
				// The array is too small for block mode, so we won't use positions
				elements = newArray(Math.max(size, minCapacity));
				positions = null;
			}
			else
			{
				int capacity = Math.max(minCapacity, blockSize);
				elements = newArray(capacity);
				positions = new int[capacity];
				Arrays.fill(positions, -1);
			}
		}

		this.size = size;
	}

	public final E get(int position)
	{
		int capacity = elements != null ? elements.length : blockSize;
		ensureCapacity(capacity, this.size);
		if (elements != null)
		{
			// Direct mode applies while the array has at least size slots; the position must then
			// be below elements.length.
			if (elements.length >= size)
			{
				if (elements[position] == null)
				{
					elements[position] = createItem();
				}
				return elements[position];
			}
			else
			{
				int index = position % elements.length;
				if (elements[index] == null)
				{
					elements[index] = createItem();
				}
				else if (positions == null || positions[index] != position)
				{
					recycleItem(elements[index]);
				}

				if (positions != null)
				{
					positions[index] = position;
				}
				return elements[index];
			}
		}
		return null;
	}
}

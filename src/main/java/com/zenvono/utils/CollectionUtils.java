package com.zenvono.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

	public interface IFilter<T> {
		boolean matches( T object );
	}

	/**
	 * 
	 * <p>
	 * Callback used to split two list contents into batches to work on with
	 * sizes not greater than say 'maxOpSize'.
	 * </p>
	 * 
	 */
	public interface SplitCallback<F, S> {

		/**
		 * 
		 * Called with each pair of sublists of the split. Return false to
		 * abort further operations.
		 * 
		 */
		boolean onSplit( List<F> firstList, List<S> secondList );
	}

	/**
	 * 
	 * <p>
	 * Callback used to batch list contents with size not greater than say
	 * 'maxOpSize'.
	 * </p>
	 * 
	 */
	public interface BatchCallback<T> {

		/**
		 * 
		 * Called with each sublist of the batch. Return false to abort
		 * further operations.
		 * 
		 */
		boolean onBatch( List<T> list );
	}

	/**
	 * 
	 * Split operation (for two lists) in batches not exceeding maxOpSize.
	 */
	public static <F, S> boolean split( List<F> firstList, List<S> secondList,
			int maxOpSizeFirst, int maxOpSizeSecond, SplitCallback<F, S> callback ) {
		// Empty lists, null arguments and non-positive sizes all return false, so a caller cannot
		// tell this apart from a callback abort.
		if( firstList == null || firstList.size() < 1 || secondList == null || secondList.size() < 1 
				|| maxOpSizeFirst < 1 || maxOpSizeSecond < 1 || callback == null )
			return false;

		int firstSize = firstList.size();
		int firstStart = 0;

		// Each chunk of the first list is paired with every chunk of the second. With sizes 5 and
		// 3 and both limits 2, the first list gives 2,2,1 and the second gives 2,1, so there are
		// six callbacks.
		do {
			int firstOpSize = firstSize > maxOpSizeFirst ? maxOpSizeFirst
					: firstSize;

			// Sublists are views onto the caller's list, so structurally changing that list inside
			// the callback invalidates them.
			List<F> firstSubList = firstList.subList( firstStart, firstStart + firstOpSize );

			int secondSize = secondList.size();
			int secondStart = 0;

			do {
				int secondOpSize = secondSize > maxOpSizeSecond ? maxOpSizeSecond
						: secondSize;

				List<S> secondSubList = secondList.subList( secondStart, secondStart
						+ secondOpSize );

				// A false return stops all remaining pairs, including those for later first
				// chunks.
				if( !callback.onSplit( firstSubList, secondSubList ) )
					return false;

				secondStart += secondOpSize;
				secondSize -= secondOpSize;
			}
			while( secondSize > 0 );

			firstStart += firstOpSize;
			firstSize -= firstOpSize;
		}
		while( firstSize > 0 );

		return true;
	}

	/**
	 * 
	 * Batch operation in batches not exceeding maxOpSize.
	 */
	public static <T> boolean batch( List<T> list, int maxOpSize,
			BatchCallback<T> callback ) {
		if( list == null || list.size() < 1 || maxOpSize < 1 || callback == null )
			return false;

		int listSize = list.size();
		int batchStart = 0;

		// With 7 items and maxOpSize 3, the callback sees batches of 3, 3 and 1.
		do {
			int opSize = listSize > maxOpSize ? maxOpSize : listSize;
			List<T> batchList = list.subList( batchStart, batchStart + opSize );

			if( !callback.onBatch( batchList ) )
				return false;

			batchStart += opSize;
			listSize -= opSize;
		}
		while( listSize > 0 );

		return true;
	}

	/**
	 * 
	 * Filters a list of object matching from the input list using the list
	 * matcher.
	 */
	public static <T> List<T> filter( List<T> list, IFilter<T> matcher ) {
		// In this case the input list itself is returned rather than a new list.
		if( matcher == null || list == null || list.isEmpty() )
			return list;

		List<T> result = new ArrayList<T>();
		for( T t : list )
			if( matcher.matches( t ) )
				result.add( t );

		return result;
	}
	
	public static <T> void removeMatching(Set<T> set, IFilter<T> matcher ) {
		if (set == null || matcher == null)
			return;
		// Removing through the iterator avoids a ConcurrentModificationException while iterating
		// the set.
		Iterator<T> iterator = set.iterator();
		while (iterator.hasNext()) {
			if (matcher.matches(iterator.next()))
				iterator.remove();
		}
	}
	
	/**
	 * @return true iff every element in 2nd set is present in first
	 */
	public static <T> boolean containsAll( Set<T> set1, Set<T> set2 )
	{
		if (set1 == null || set2 == null || set2.size() > set2.size())
			return false;
		// An empty second set gives true.
		for (T t : set2)
			if (!set1.contains(t))
				return false;
		return true;
	}
	
	public static <T extends Comparable<T>> Set<T> difference(Collection<T> col1, Collection<T> col2) {
		if (col1 == null || col2 == null)
			return null;
		Set<T> result = new HashSet<T>();
		result.addAll(col1);
		Iterator<T> iterator = result.iterator();
		while (iterator.hasNext())
		{
			Comparable<T> first = iterator.next();
			// Matching uses compareTo returning 0, not equals, and costs one pass over col2 per
			// element.
			for (Comparable<T> second : col2)
				if (first != null && first.compareTo((T) second) == 0) {
					iterator.remove();
					break;
				}
		}
		// Returns null rather than an empty set when nothing is left.
		return result.size() > 0 ? result : null;
	}
}

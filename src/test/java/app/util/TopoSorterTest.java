/*
 * Exercises three helpers of app.util directly. For TopoSorter in mode 1, it fills the graph by
 * hand, mapping each key to the list of keys it depends on. It then visits every key with the
 * sorter's shared visited set and checks that dependencies come first, released lists are reused
 * and a cycle is refused. It also pins EnumParsers' name-to-code mapping and ObjectPool's acquire
 * and release rules.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.collection.SimpleArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import testsupport.AppTest;

/** TopoSorter's dependency graph (mode 1), and the pool and parsers of app.util. */
@RunWith(RobolectricTestRunner.class)
public class TopoSorterTest extends AppTest {

	@Test
	public void modeOneSortsDependenciesFirstWithPooledListsAndRefusesCycles() {
		TopoSorter sorter = new TopoSorter(1);
		// The graph field is cast to the map type mode 1 uses, so edges can be put into it
		// directly.
		SimpleArrayMap<Object, Object> graph = (SimpleArrayMap<Object, Object>) sorter.graph;
		ArrayList<Object> aNeeds = sorter.obtainList();
		aNeeds.add("b");
		ArrayList<Object> bNeeds = sorter.obtainList();
		bNeeds.add("c");
		sorter.addNode("c");
		// The edges are a→b and b→c, so the only order with dependencies first is c, b, a.
		graph.put("a", aNeeds);
		graph.put("b", bNeeds);
		sorter.addNode("a");
		ArrayList<Object> sorted = new ArrayList<>();
		for (int i = 0; i < graph.size(); i++) {
			// The visited set is shared across the loop, so a key already emitted through another
			// key's dependencies is not emitted again.
			sorter.visit(graph.keyAt(i), sorted, (HashSet<Object>) sorter.visited);
		}
		assertEquals(Arrays.asList("c", "b", "a"), sorted);

		// recycleList clears the list and keeps it. The next obtainList hands that same list back,
		// and the one after makes a new list.
		sorter.recycleList(bNeeds);
		assertTrue(bNeeds.isEmpty());
		assertSame(bNeeds, sorter.obtainList());
		assertTrue(sorter.obtainList() != bNeeds);

		// Adding a to b's needs makes the cycle a→b→a, which visit refuses with an exception even
		// with a fresh result list and visited set.
		bNeeds.add("a");
		graph.put("b", bNeeds);
		assertThrows(RuntimeException.class, () -> sorter.visit("a", new ArrayList<>(), new HashSet<>()));
	}

	@Test
	public void enumParsersMapNamesToCodes() {
		// Names match exactly: only the upper-case name is accepted, unknown names throw
		// IllegalArgumentException and null throws NullPointerException.
		assertEquals(1, EnumParsers.parseCompaction("AUTO"));
		assertEquals(4, EnumParsers.parseCompaction("NUMERIC"));
		assertEquals(1, EnumParsers.parseFrontLightMode("ON"));
		assertEquals(3, EnumParsers.parseFrontLightMode("OFF"));
		assertThrows(IllegalArgumentException.class, () -> EnumParsers.parseCompaction("auto"));
		assertThrows(IllegalArgumentException.class, () -> EnumParsers.parseFrontLightMode("FLASH"));
		assertThrows(NullPointerException.class, () -> EnumParsers.parseCompaction(null));
		assertEquals(3, EnumParsers.toZeroBased(4));
		assertThrows(NullPointerException.class, () -> EnumParsers.toZeroBased(0));
	}

	@Test
	public void objectPoolHandsBackTheLastReleasedAndRefusesADoubleRelease() {
		// The pool starts empty, so acquire returns null until something is released.
		ObjectPool<Object> pool = new ObjectPool<>(1, 1);
		Object first = new ArrayList<>();
		assertNull(pool.acquire());
		assertTrue(pool.release(first));
		// Releasing an object the pool already holds throws. Releasing another while it holds one
		// returns false and keeps nothing, so acquire gives back the first object and then null.
		assertThrows(IllegalStateException.class, () -> pool.release(first));
		assertEquals(false, pool.release(new ArrayList<>()));
		assertSame(first, pool.acquire());
		assertNull(pool.acquire());
	}
}

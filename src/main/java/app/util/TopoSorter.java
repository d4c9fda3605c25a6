package app.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

public class TopoSorter {
    public Object pool;
    public Object graph;
    public Object nodes;
    public Object visited;

    // Mode 1 builds the dependency graph; the other modes only hold containers.
    public TopoSorter(int mode) {
        switch (mode) {
            case 1:
                pool = new ObjectPool<>(10, 1);
                graph = new SimpleArrayMap<>();
                nodes = new ArrayList<>();
                visited = new HashSet<>();
                break;
            case 2:
                pool = new ArrayMap<>();
                graph = new SparseArray<>();
                nodes = new LongSparseArray<>();
                visited = new ArrayMap<>();
                break;
            case 3:
                // Mode 3 leaves every field null, so any later method call throws
                // NullPointerException.
                break;
            default:
                pool = new ObjectPool<>(256, 0);
                graph = new ObjectPool<>(256, 0);
                nodes = new ObjectPool<>(256, 0);
                visited = new IndexedEntry[32];
                break;
        }
    }
    /**
     * Needs mode 1, where graph is a SimpleArrayMap; other modes fail the cast. An existing key is
     * left alone, so re-adding keeps its neighbors.
     */
    public void addNode(Object Node) {
        if (!(((SimpleArrayMap) graph).indexOfKey(Node) >= 0)) {
            ((SimpleArrayMap) graph).put(Node, null);
        }
    }
    /**
     * Depth-first post-order: a node is appended only after all its neighbors, so dependencies
     * come before dependents. The visited set holds only the current path.
     */
    public void visit(Object node, ArrayList<Object> sortedResult, HashSet<Object> visited) {
        // If node has not been visited, process node
        if (!sortedResult.contains(node)) {
            // If node is currently being visited (but not completely processed),
            // then we have found a cyclic dependency in the graph
            if (visited.contains(node)) {
                throw new RuntimeException("This graph contains cyclic dependencies");
            }
            visited.add(node);
            // Visit all neighbors and process them first
            ArrayList<Object> neighborList = (ArrayList<Object>) ((SimpleArrayMap) graph).getOrDefault(node, null);
            if (neighborList != null) {
                int i = 0;
                while (i < neighborList.size()) {
                    // Recursion depth equals the longest dependency chain.
                    visit(neighborList.get(i), sortedResult, visited);
                    i++;
                }
            }
            // Because node and all of its neighbors have been processed,
            // it is now safe to mark node as processed
            visited.remove(node);
            sortedResult.add(node);
        }
    }
    /**
     * Reuses a pooled list when one is available; an empty pool yields a new list.
     */
    public ArrayList<Object> obtainList() {
        ArrayList<Object> ended = (ArrayList<Object>) ((ObjectPool) pool).acquire();
        if(ended == null) {
            return new ArrayList<>();
        } else {
            return ended;
        }
    }
    /**
     * Cleared before pooling so obtainList always returns an empty list. The mode 1 pool throws if
     * this list is already pooled and drops it when full.
     */
    public void recycleList(ArrayList<Object> recycled) {
        recycled.clear();
        ((ObjectPool) pool).release(recycled);
    }
}

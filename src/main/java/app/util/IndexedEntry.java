package app.util;

/**
 * Slot type of TopoSorter's default-mode visited array.
 */
public class IndexedEntry {
}

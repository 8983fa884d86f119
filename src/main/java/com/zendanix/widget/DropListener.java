/*
 * move receives the list position where the press began and the position where it ended.
 */
package com.zendanix.widget;

/**
 * Told by TouchListView when a row is dropped on another row.
 */
public interface DropListener {

	void move(int from, int to);
}

/*
 * Byte range of a file, with both ends inclusive, plus its segment index.
 */
package com.norbelor.download;

public class Piece {
	public long start;
	public long end;
	public int index;
}

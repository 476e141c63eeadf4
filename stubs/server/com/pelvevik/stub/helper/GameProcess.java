// Stand-in for the game process that the root helper works on: its pid, package, memory, speed
// and volume, read from a data file such as stubs/data/game/memory.txt. Used by RootHelper.
package com.pelvevik.stub.helper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GameProcess {
	/** A value in the memory; size is the app's size code: 1, 2 or 4 bytes, 5 for a float. */
	static final class Cell {
		final long address;
		final int size;
		double value;

		Cell(long address, int size) {
			this.address = address;
			this.size = size;
		}

		/** value as this cell holds it: bytes and shorts unsigned, ints signed, floats single. */
		double fit(double value) {
			long whole = (long) value;
			return size == 1 ? whole & 0xff : size == 2 ? whole & 0xffff : size == 4 ? (int) whole : (float) value;
		}

		@Override
		public String toString() {
			return Long.toHexString(address) + "," + (size == 5 ? Float.toString((float) value) : Long.toString((long) value));
		}
	}

	int pid;
	String pkg;
	boolean alive = true;
	float speed = 1;
	float volume = 1;
	private final List<Cell> cells = new ArrayList<>();
	private final Map<Long, Double> locks = new HashMap<>();
	private List<Cell> found = new ArrayList<>();
	private double[] before = new double[0];

	GameProcess(File file) throws IOException {
		long address = 0;
		List<String> types = Arrays.asList("", "byte", "short", "-", "int", "float");
		for (String line : Files.readAllLines(file.toPath())) {
			String[] words = line.trim().split(" +");
			if (words[0].equals("pid")) {
				pid = Integer.parseInt(words[1]);
			} else if (words[0].equals("package")) {
				pkg = words[1];
			} else if (words[0].equals("base")) {
				address = Long.parseLong(words[1], 16);
			}
			int size = types.indexOf(words[0]);
			if (size > 0 && words.length == 2) {
				Cell cell = new Cell(address, size);
				cell.value = cell.fit(Double.parseDouble(words[1]));
				cells.add(cell);
				address += Math.min(size, 4);
			}
		}
	}

	/** A new search: the values of size equal to one of values, or all of them when values is null. */
	synchronized String start(int size, double[] values) {
		found = new ArrayList<>();
		for (Cell cell : cells) {
			boolean match = values == null;
			for (int i = 0; values != null && i < values.length; i++) {
				match |= cell.fit(values[i]) == cell.value;
			}
			if (cell.size == size && match) {
				found.add(cell);
			}
		}
		return keep();
	}

	/** Narrows the last search to the values that since then got 1 bigger, 2 smaller, 6 changed, 4 unchanged, or 5 equal to value. */
	synchronized String next(int mode, double value) {
		List<Cell> kept = new ArrayList<>();
		for (int i = 0; i < found.size(); i++) {
			Cell cell = found.get(i);
			double now = cell.value;
			if (mode == 1 ? now > before[i] : mode == 2 ? now < before[i] : mode == 6 ? now != before[i]
					: mode == 4 ? now == before[i] : mode == 5 && now == cell.fit(value)) {
				kept.add(cell);
			}
		}
		found = kept;
		return keep();
	}

	private String keep() {
		before = new double[found.size()];
		for (int i = 0; i < before.length; i++) {
			before[i] = found.get(i).value;
		}
		return list(1);
	}

	/** "count address,value ..." of what the last search found, listed from the first-th. */
	synchronized String list(int first) {
		StringBuilder text = new StringBuilder().append(found.size());
		for (int i = Math.max(first, 1) - 1; i < found.size(); i++) {
			text.append(' ').append(found.get(i));
		}
		return text.toString();
	}

	/** "count address,value,offset ..." of the values within 16 bytes of address; offset 0 is address itself. */
	synchronized String lookNear(long address) {
		StringBuilder text = new StringBuilder();
		int count = 0;
		for (Cell cell : cells) {
			if (Math.abs(cell.address - address) <= 16) {
				text.append(' ').append(cell).append(',').append(cell.address - address);
				count++;
			}
		}
		return count + text.toString();
	}

	/** Writes groups "address,value,lock" from words[first] on, the helper's way; how many it wrote. */
	synchronized int modify(String[] words, int first) {
		int count = 0;
		for (int i = first; i + 2 < words.length; i += 3) {
			Cell cell = at(Long.parseLong(words[i], 16));
			if (cell != null) {
				cell.value = cell.fit(Double.parseDouble(words[i + 1]));
				if (words[i + 2].equals("1")) {
					locks.put(cell.address, cell.value);
				} else {
					locks.remove(cell.address);
				}
				count++;
			}
		}
		return count;
	}

	/** The game itself writes a value; a value the helper locked is written back at once. */
	synchronized void write(long address, double value) {
		Cell cell = at(address);
		Double locked = locks.get(address);
		cell.value = cell.fit(locked != null ? locked : value);
	}

	private Cell at(long address) {
		for (Cell cell : cells) {
			if (cell.address == address) {
				return cell;
			}
		}
		return null;
	}
}
